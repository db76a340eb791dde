package cn.ixletro.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * A list container that reloads when pulled down: while its list is at the top, a downward pull
 * shows a header above it ("下拉刷新", then "松开刷新" once far enough); released there, it shows
 * "正在刷新…" and tells the listener onRefresh(1) until finishRefresh puts the header away.
 */
public class PullToRefreshView extends LinearLayout {
	private RefreshListener listener;
	private final HeadRefreshView header;
	private final int touchSlop;
	private final int threshold;
	private float downY;
	private boolean refreshing;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new HeadRefreshView(context);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

	/** Ends the refresh started from source; success says whether it loaded. */
	public void finishRefresh(int source, boolean success) {
		refreshing = false;
		header.onRefreshComplete();
		header.setVisibility(GONE);
	}

	/** The list (the child after the header) shows its first row from the top, or is empty. */
	private boolean listAtTop() {
		View child = getChildCount() > 1 ? getChildAt(1) : null;
		if (!(child instanceof AbsListView)) {
			return true;
		}
		AbsListView list = (AbsListView) child;
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return !refreshing && ev.getY() - downY > touchSlop && listAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean far = ev.getY() - downY >= threshold;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!refreshing) {
				header.setVisibility(VISIBLE);
				if (far) {
					header.showReleaseState();
				} else {
					header.showPullState();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!refreshing && far && listener != null) {
				refreshing = true;
				header.showRefreshingState();
				listener.onRefresh(1);
			} else if (!refreshing) {
				header.setVisibility(GONE);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing) {
				header.setVisibility(GONE);
			}
			break;
		}
		return true;
	}
}
