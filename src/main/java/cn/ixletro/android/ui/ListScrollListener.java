package cn.ixletro.android.ui;

import android.widget.AbsListView;

/** HomeScreen's list scrolling: the floating strip shows once the header strip leaves the screen. */
class ListScrollListener implements AbsListView.OnScrollListener {
	private final HomeScreen screen;

	ListScrollListener(HomeScreen screen) {
		this.screen = screen;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// TODO(#12)
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// TODO(#12)
	}
}
