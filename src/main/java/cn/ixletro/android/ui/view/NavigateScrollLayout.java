package cn.ixletro.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.ixletro.android.R;
import cn.ixletro.android.model.Channel;
import cn.ixletro.android.util.ScreenUtil;

import java.util.ArrayList;

/**
 * Horizontally scrolling channel tabs with optional edge arrows; each radio button id equals its
 * channel index.
 */
public class NavigateScrollLayout extends RelativeLayout implements RadioGroup.OnCheckedChangeListener {
	private ScrollViewCustom scrollView;
	private RadioGroup radioGroup;
	private View leftArrow, rightArrow;
	private ChannelSelectListener channelListener;
	private View.OnClickListener tabListener;
	int scrollX;
	NavigateScrollListener scrollListener;

    private int currentChannelId = 0;
    private boolean onlyRefreshUI = false;
    private boolean arrowsEnabled = false;

    public NavigateScrollLayout(Context context) {
		super(context);
		initView(context);
	}

	public NavigateScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * value is the scroll offset; the right end counts as reached within 10 pixels of the last
	 * tab's right edge.
	 */
	private void updateArrows(int value) {
		int total = radioGroup.getRight();
		int visibleWidth = scrollView.getWidth();

        if ( value <= 0 ) {
            setArrowState(1);
        }
        else if ( (total - visibleWidth - value) <= 10 ) {
            setArrowState(3);
        }
        else {
            setArrowState(2);
        }
	}

	private void initView(Context context) {
        setBackgroundResource(R.color.transparent);

		LayoutInflater.from(context).inflate(
				R.layout.navigation_scroll_layout, this);
		scrollView = (ScrollViewCustom)findViewById(R.id.scroll_view);
		scrollView.setOnTouchListener(createTouchListener());

		radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		leftArrow = findViewById(R.id.leftArrow);
		rightArrow = findViewById(R.id.rightArrow);
		radioGroup.setOnCheckedChangeListener(this);
	}

	private OnTouchListener createTouchListener() {
		return new NavigateTouchListener(this);
	}

	private void updateArrowsForPosition(int position) {
		int total = radioGroup.getChildCount() - 1;
		if (position == 0) {
			setArrowState(1);
		} else {
			if (position == total) {
				setArrowState(3);
			} else {
				setArrowState(2);
			}
		}
	}

	/**
	 * State 1 hides the left arrow, 2 shows both and 3 hides the right one; arrows stay gone while
	 * arrowsEnabled is false.
	 */
	private void setArrowState(int state) {
        if ( !arrowsEnabled ) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
        else {
            switch (state) {
                case 1:
                    leftArrow.setVisibility(View.INVISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.INVISIBLE);
                    break;
            }
        }
	}

	/**
	 * Each tab is a fifth of the screen wide, so five fit at once. Checking tab 0 fires
	 * onCheckedChanged right away, so the listener is set before the buttons are added. A null
	 * list leaves the existing tabs in place.
	 */
	public void setChannels(ArrayList channelList,
			ChannelSelectListener channelChangeListener) {
		if (channelList != null) {
			this.channelListener = channelChangeListener;
			radioGroup.removeAllViews();
            RadioButton rb;
			int size = channelList.size();
			for (int i = 0; i < size; i++) {
				rb = (RadioButton)LayoutInflater.from(getContext()).inflate(
						R.layout.navigation_checkbox, null);
                rb.setText(((Channel)channelList.get(i)).cname);
				// Ids double as indexes, which updateArrowsForPosition relies on.
				rb.setId(i);
				rb.setOnClickListener(tabListener);
				int width = ScreenUtil.getScreenWidth()/5;
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width, RadioGroup.LayoutParams.MATCH_PARENT);
				radioGroup.addView(rb, params);
				if (i == 0) {
					rb.setChecked(true);
				}
			}
		}
	}

	public boolean isLeftArrowVisible() {
		return leftArrow.getVisibility() == View.VISIBLE;
	}

	public int getCurrentChannelId() {
		return currentChannelId;
	}

	public int getMyScrollX() {
		return scrollX;
	}

	public int getScrollOffset() {
		return scrollView.getScrollOffset();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId is the tab index set in setChannels.
		currentChannelId = checkedId;
		if (channelListener != null) {
            channelListener.onChannelChanged(this, currentChannelId);
			// The visible-change callback fires only when this layout is shown, in addition to the
			// general change callback.
			if (getVisibility() == View.VISIBLE) {
                channelListener.onVisibleChannelChanged(this, currentChannelId);
            }
		}
		updateArrowsForPosition(currentChannelId);
	}
	
	public void setMyScrollListener(NavigateScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnlyRefreshUI(boolean onlyRefreshUI) {
        this.onlyRefreshUI = onlyRefreshUI;
    }

	/**
	 * HomeScreen's two click listeners: tabListener hears a tapped tab (its id is the channel index),
	 * arrowListener the edge arrows (shown only while arrowsEnabled).
	 */
	public void setListeners(View.OnClickListener tabListener, View.OnClickListener arrowListener) {
		this.tabListener = tabListener;
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			radioGroup.getChildAt(i).setOnClickListener(tabListener);
		}
		leftArrow.setOnClickListener(arrowListener);
		rightArrow.setOnClickListener(arrowListener);
	}

	/** Whether the tabs are scrolled to either end. */
	public boolean isAtEdge() {
		return !scrollView.canScrollHorizontally(-1) || !scrollView.canScrollHorizontally(1);
	}

	/** Whether the header strip, rather than this floating one, is the one in use. */
	public boolean isHeaderFocused() {
		return getVisibility() != View.VISIBLE;
	}

	/** Takes another strip's scroll: x as its touch recorded it, offset where its tabs are now. */
	public void syncScroll(int x, int offset) {
		scrollView.scrollTo(offset, 0);
		scrollX = x;
	}

	/** Checks tab channelId (telling the listener), the tabs scrolled to offset; see getLeftOffset. */
	public void scrollToLeft(int channelId, int offset) {
		showChannel(channelId, offset);
	}

	/** Checks tab channelId (telling the listener), the tabs scrolled to offset; see getRightOffset. */
	public void scrollToRight(int channelId, int offset) {
		showChannel(channelId, offset);
	}

	private void showChannel(int channelId, int offset) {
		if (channelId >= 0 && channelId < radioGroup.getChildCount()) {
			syncScroll(offset, offset);
			// as a tap does: RadioGroup.check would also report the tab it unchecks
			((RadioButton) radioGroup.getChildAt(channelId)).setChecked(true);
		}
	}

	/** The scroll that shows tab channelId: the present one, or less when the tab is cut at the left. */
	public int getLeftOffset(int channelId) {
		View tab = radioGroup.getChildAt(channelId);
		return tab == null ? getScrollOffset() : Math.min(getScrollOffset(), tab.getLeft());
	}

	/** The scroll that shows tab channelId: the present one, or more when the tab is cut at the right. */
	public int getRightOffset(int channelId) {
		View tab = radioGroup.getChildAt(channelId);
		return tab == null ? getScrollOffset() : Math.max(getScrollOffset(), tab.getRight() - scrollView.getWidth());
	}

}
