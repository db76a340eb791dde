package cn.ixletro.android.ui;

import android.view.View;
import android.widget.AbsListView;

/**
 * HomeScreen's list scrolling: the floating strip shows once the header strip leaves the top of the
 * list, and takes its scroll (syncScroll) whenever the two change places. Where the list rests is
 * kept for the next channel or mode shown.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
	private final HomeScreen screen;

	ListScrollListener(HomeScreen screen) {
		this.screen = screen;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			View top = view.getChildAt(0);
			screen.savedPosition = view.getFirstVisiblePosition();
			screen.savedOffset = top == null ? 0 : top.getTop();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (screen.header == null || screen.navLayout == null) {
			return;
		}
		// The header gallery is the list's second header, after the pull-to-refresh one.
		boolean stripGone = firstVisibleItem > 1
				|| (screen.header.getParent() == view && screen.header.getTop() + screen.header.headerList.getTop() < 0);
		if (stripGone == screen.navLayout.isHeaderFocused()) {
			screen.setNavVisible(stripGone);
			screen.syncScroll();
		}
	}
}
