/*
 * A ListView with a pull-to-refresh header and a footer that loads more items automatically.
 * Finger moves while the first item is visible drive a header state machine (hidden, show,
 * release, refreshing) by changing the header's top padding. Releasing past the threshold enters
 * refreshing, sends event 1 to the ListRefreshListener and schedules message 1 on RefreshHandler
 * after 5 seconds. Scrolling up to the last item while the header is hidden sends event 2, puts
 * the footer into loading, and waits for the caller to report back through onLoadNextResult. When
 * enabled, horizontal swipes hide the header and send events 3 (rightward) or 4 (leftward), and
 * mode chooses which of refresh and load-next are active.
 */
package cn.ixletro.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixletro.android.R;
import cn.ixletro.android.util.ScreenUtil;

/**
 * 类描述：可下拉刷新和分页加载的ListView
 */
public class CustomizeListView extends ListView implements AbsListView.OnScrollListener {

	/** 正在拉伸 */
	private boolean isPulling;
	/** 拉伸起始值 */
	private int pullStartY;
	/**
	 * The header's measured height; the header is hidden by a top padding of minus this amount.
	 */
	private int headHeight;
	private HeadRefreshView headView;
	/**
	 * Holds one of the HEAD_* constants.
	 */
	private int headState;

	/** head释放 */
	private static final int HEAD_RELEASE = 0;
	/** head显示 */
	private static final int HEAD_SHOW = 1;
	/** head刷新中 */
	private static final int HEAD_REFRESHING = 2;
	/** head隐藏 */
	private static final int HEAD_HIDDEN = 3;
	/** LOAD_NEXT：正常 */
	public static final int LOAD_NORMAL = 0;
	/** LOAD_NEXT：已经加载完毕 */
	public static final int LOAD_NOMORE = 1;
	/** LOAD_NEXT：失败 */
	public static final int LOAD_ERROR = 2;
	/** LOAD_NEXT：正在加载 */
	public static final int LOAD_LOADING = 3;
	/** LOAD_NEXT：隐藏底部，此时不自动加载更多 */
	public static final int LOAD_NONET = 4;
	/** LOAD_NEXT：隐藏底部，此时不自动加载更多 */
	public static final int LOAD_EMPTY = 5;
	/** 底部回调的状态 */
	private int loadNextStatus = LOAD_NORMAL;

	/**
	 * Updated by onScroll; a pull start is only recorded while this is 0.
	 */
	private int firstVisibleItem;

	private float downX;

	private float downY;

	private Context context;

	private RefreshHandler handler;

	private ListRefreshListener onRefreshListener;

	private View footerLayout;

	private View footerProgress;

	private TextView footerText;

	/**
	 * The default MODE_REFRESH_LOAD enables both the header and the footer.
	 */
	private int mode = MODE_REFRESH_LOAD;
	public static final int MODE_REFRESH_LOAD = 0;
	public static final int MODE_REFRESH = 1;
	public static final int MODE_LOAD = 2;

	/**
	 * Set in dispatchTouchEvent by comparing the current y with the down point; load-next only
	 * fires while this is true.
	 */
	boolean isScrollingUp;
	private int lastVisibleItem;
	private boolean canHorizontalScroll;
	/**
	 * A tenth of the screen width, so 108 px on a 1080 px wide screen.
	 */
	private int swipeThreshold;
	private float unableScrollHeight;
	private int totalItemCount;

	/**
	 * The list registers itself as its own scroll listener, so callers attach theirs through
	 * setMyOnScrollListener and receive every callback forwarded from here.
	 */
	private AbsListView.OnScrollListener outerScrollListener;

	public CustomizeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomizeListView(Context context) {
		super(context);
		initView(context);
	}

	private boolean isRefreshEnabled() {
		return this.mode == MODE_REFRESH_LOAD || this.mode == MODE_REFRESH;
	}

	private boolean isLoadNextEnabled() {
		return this.mode == MODE_REFRESH_LOAD || this.mode == MODE_LOAD;
	}

	private void initView(Context context) {
		this.context = context;
		setCacheColorHint(context.getResources().getColor(
				android.R.color.transparent));

		handler = new RefreshHandler(this);

		headView = new HeadRefreshView(context);
		// The header is measured before it is added, so its height is known and it can start
		// hidden behind a negative padding.
		measureView(headView);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -1 * headHeight, 0, 0);
		headView.invalidate();
		addHeaderView(headView, null, false);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.listview_footer, null);
		footerLayout = view.findViewById(R.id.finish_hit_ll);
		footerText = (TextView) view.findViewById(R.id.finish_hit_tv);
		footerProgress = view.findViewById(R.id.finish_prg);
		footerLayout.setVisibility(View.GONE);
		// The whole footer view is added, but only its inner layout is shown or hidden later.
		addFooterView(view, null, false);
		setOnScrollListener(this);

		// apply is false because the padding above already hides the header; only the state is
		// recorded.
		setHeadState(HEAD_HIDDEN, false);

		swipeThreshold = ScreenUtil.getScreenWidth() / 10;
	}

	private void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width is measured against an empty parent spec. Height is exact when the params give a
		// positive height and unspecified otherwise, so a wrap-content header reports its natural
		// height.
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int height;
		if (lpHeight > 0) {
			height = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown((int) event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			onPullMove((int) event.getY());
			break;
		case MotionEvent.ACTION_UP:
			onPullRelease();
			break;
		}
		// Always passes the event to super, so normal list scrolling keeps working while the
		// header is pulled.
		return super.onTouchEvent(event);
	}

	private void onTouchDown(int y) {
		recordPullStart(y);
	}

	private void onPullMove(int y) {
		if (!isRefreshEnabled())
			return;
		// The start is also recorded on move, because the list may only reach its top after the
		// down event.
		recordPullStart(y);
		// While refreshing there is no matching case, so pulling leaves the header unchanged.
		if (isPulling)
			switch (headState) {
			case HEAD_RELEASE:
				// Keeps the list pinned to its top while the header stretches.
				setSelection(0);
				if (!isPullEnough(y) && !isPullAtStart(y))
					setHeadState(HEAD_SHOW, true);
				else if (isPullAtStart(y))
					setHeadState(HEAD_HIDDEN, true);
				setHeadPaddingTop(y);
				break;
			case HEAD_SHOW:
				if (isPullEnough(y)) {
					headView.setReleaseReady(true);
					setHeadState(HEAD_RELEASE, true);
				} else if (isPullAtStart(y))
					setHeadState(HEAD_HIDDEN, true);
				setHeadPaddingTop(y);
				break;
			case HEAD_HIDDEN:
				if (!isPullAtStart(y)) {
					setHeadState(HEAD_SHOW, true);
				}
				break;
			}
	}

	private void onPullRelease() {
		if (!isRefreshEnabled())
			return;
		// Only a release-ready header starts a refresh. Any earlier message 1 is removed first, so
		// at most one delayed message is pending.
		if (headState == HEAD_RELEASE) {
			setHeadState(HEAD_REFRESHING, true);
			notifyStatus(1);
			// 5秒后通知handler
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 5000L);
		} else if (headState == HEAD_SHOW) {
			setHeadState(HEAD_HIDDEN, true);
		}
		// Always clears isPulling, so the next gesture records a fresh start point.
		resetHead();
	}

	/** 记录下拉拉伸起始值 */
	private void recordPullStart(int y) {
		// The start is taken once per gesture and only at the top of the list.
		if (firstVisibleItem != 0 || isPulling)
			return;
		isPulling = true;
		pullStartY = y;
	}

	/** 改变head状态 */
	private void setHeadState(int headState_, boolean apply) {
		headState = headState_;
		if (apply)
			applyHeadState();
	}

	/** 应用head状态 */
	private void applyHeadState() {
		switch (headState) {
		case HEAD_RELEASE:
			headView.showReleaseState();
			break;
		case HEAD_SHOW:
			headView.showPullState();
			break;
		case HEAD_REFRESHING:
			// Zero padding pins the header fully visible for the whole refresh.
			headView.setPadding(0, 0, 0, 0);
			headView.showRefreshingState();
			break;
		case HEAD_HIDDEN:
			headView.setPadding(0, -1 * headHeight, 0, 0);
			headView.showHiddenState();
			break;
		}
	}

	private boolean isPullAtStart(int y) {
		return y - pullStartY <= 0;
	}

	/** 重置参数 */
	private void resetHead() {
		isPulling = false;
		headView.setReleaseReady(false);
	}

	/** 拉伸距离 */
	private boolean isPullEnough(int y) {
		// The finger distance is halved before it is compared: with headHeight 120, a drag of 240
		// px is needed.
		return (y - pullStartY) / 2 >= headHeight;
	}

	private void setHeadPaddingTop(int y) {
		// The padding moves from -headHeight toward 0 and beyond; a drag of 100 px with headHeight
		// 120 gives 50 - 120 = -70.
		headView.setPadding(0, (y - pullStartY) / 2 - headHeight, 0, 0);
	}

	private boolean isHeadHidden() {
		return headState == HEAD_HIDDEN;
	}

	private boolean canLoadNext() {
		// NONET, EMPTY and NOMORE stop auto-loading, while NORMAL and ERROR let the next scroll
		// try again.
		return loadNextStatus != LOAD_NONET && loadNextStatus != LOAD_EMPTY
				&& loadNextStatus != LOAD_NOMORE;
	}

	private void setLoadNextStatus(int status) {
		this.loadNextStatus = status;
		updateFooter();
	}

	private void updateFooter() {
		// The footer is hidden when the mode disables load-next, or for NONET and EMPTY;
		// LOAD_NOMORE stays visible with its own text.
		if (isLoadNextEnabled() && loadNextStatus != LOAD_NONET
				&& loadNextStatus != LOAD_EMPTY) {
			setFooterVisible(true);
			switch (loadNextStatus) {
			case LOAD_NORMAL:
				footerText.setText(R.string.footer_pull_to_load);
				footerProgress.setVisibility(View.INVISIBLE);
				break;
			case LOAD_NOMORE:
				footerText.setText(R.string.footer_nomore);
				footerProgress.setVisibility(View.INVISIBLE);
				break;
			case LOAD_ERROR:
				footerText.setText(R.string.footer_load_fail);
				footerProgress.setVisibility(View.INVISIBLE);
				break;
			case LOAD_LOADING:
				footerText.setText(R.string.footer_loading);
				footerProgress.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			setFooterVisible(false);
		}
	}

	private void setFooterVisible(boolean visible) {
		footerLayout.setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = e.getY();
			downX = e.getX();
			break;
		case MotionEvent.ACTION_UP:
			// A swipe counts only when its horizontal distance beats both swipeThreshold and the
			// vertical distance. With a threshold of 108, dx -150 and dy 40 send event 4.
			// Returning true consumes the UP event, so the list does not see it; the pull ends here
			// as onPullRelease would end it, so the next gesture records a fresh start point.
			if (canHorizontalScroll && isHorizontalScrollAllowed(downY)) {
				float deltaX = e.getX() - downX;
				float deltaY = Math.abs(e.getY() - downY);
				if (Math.abs(deltaX) > swipeThreshold
						&& Math.abs(deltaX) > deltaY) {
					resetHead();
					if (deltaX > 0F) {
						setHeadState(CustomizeListView.HEAD_HIDDEN, true);
						notifyStatus(3);
						return true;
					}

					if (deltaX < 0F) {
						setHeadState(CustomizeListView.HEAD_HIDDEN, true);
						notifyStatus(4);
						return true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Compared with the down point, not with the previous move.
			if (e.getY() < downY)
				isScrollingUp = true;
			else
				isScrollingUp = false;
			break;
		case MotionEvent.ACTION_CANCEL:
		default:
			break;
		}
		return super.dispatchTouchEvent(e);
	}

	private boolean isHorizontalScrollAllowed(float y) {
		return true;
	}

	/**
	 * errors gives NONET. When load is true, more picks NOMORE or NORMAL by nomore, and no more
	 * gives ERROR. When load is false, nomore gives EMPTY and otherwise NORMAL.
	 */
	public void onLoadNextResult(boolean errors, boolean load, boolean nomore,
			boolean more) {
		if (errors)
			setLoadNextStatus(LOAD_NONET);
		else if (load) {
			if (more) {
				setLoadNextStatus(nomore ? LOAD_NOMORE : LOAD_NORMAL);
			} else {
				setLoadNextStatus(LOAD_ERROR);
			}
		} else {
			setLoadNextStatus(nomore ? LOAD_EMPTY : LOAD_NORMAL);
		}
	}

	public void completeLoadNext() {
		// 移除事件后直接设为初始状态
		handler.removeMessages(1);
		setHeadState(HEAD_HIDDEN, isRefreshEnabled());
	}

	public void completeRefresh() {
		headView.onRefreshComplete();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem_,
			int visibleItemCount, int totalItemCount_) {
		firstVisibleItem = firstVisibleItem_;
		totalItemCount = totalItemCount_;
		// This is one past the last visible index, so it equals totalItemCount when the footer row
		// is on screen: first 10 plus visible 5 matches a total of 15.
		lastVisibleItem = firstVisibleItem_ + visibleItemCount;
		if (outerScrollListener != null)
			outerScrollListener.onScroll(view, firstVisibleItem_,
					visibleItemCount, totalItemCount_);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading starts once per scroll at the bottom: the status must allow it, the list must be
		// moving, the header must be hidden, nothing must already be loading, and the finger must
		// be moving up.
		if (isLoadNextEnabled() && canLoadNext()
				&& scrollState != OnScrollListener.SCROLL_STATE_IDLE
				&& totalItemCount == lastVisibleItem
				&& isHeadHidden() && loadNextStatus != LOAD_LOADING
				&& isScrollingUp) {
			setLoadNextStatus(LOAD_LOADING);
			notifyStatus(2);
		}

		if (null != outerScrollListener) {
			outerScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	final void notifyStatus(int event) {
		// A refresh hides the footer until the next load status arrives.
		if (1 == event) {
			setFooterVisible(false);
		}

		if (onRefreshListener != null) {
			onRefreshListener.onRefreshEvent(event);
		}

	}

	public void setAdapter(BaseAdapter adapter) {
		// This overloads ListView.setAdapter for a BaseAdapter argument and ends the header's
		// refresh display before the adapter is swapped.
		completeRefresh();
		super.setAdapter(adapter);
	}

	public void setCanHorizontalScroll(boolean bool) {
		canHorizontalScroll = bool;
	}

	/**
	 * The new mode is only reflected in the footer at its next status update.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setMyOnScrollListener(
			AbsListView.OnScrollListener onScrollListener) {
		outerScrollListener = onScrollListener;
	}

	public void setOnRefreshListener(ListRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setonRefreshListener(RefreshListener listener) {
		setOnRefreshListener(listener::onRefresh);
	}

	/**
	 * The footer after the caller's own paging: loadType is the caller's load that ended (2 the next
	 * page); more says whether another page can come, else the footer says there is no more.
	 */
	public void setFooterState(int loadType, boolean more) {
		setLoadNextStatus(more ? LOAD_NORMAL : LOAD_NOMORE);
	}

	/** The load the caller started has ended: the refresh header goes away and the footer may load again. */
	public void finishLoading() {
		completeLoadNext();
		completeRefresh();
		if (loadNextStatus == LOAD_LOADING) {
			setLoadNextStatus(LOAD_NORMAL);
		}
	}

	public void setUnableScrollHeight(float height) {
		unableScrollHeight = height;
	}

}
