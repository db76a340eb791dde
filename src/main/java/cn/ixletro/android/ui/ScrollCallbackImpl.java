package cn.ixletro.android.ui;

import cn.ixletro.android.ui.view.ScrollCallback;

/** One of HomeScreen's strips scrolled (nav: the floating one); the other follows. */
class ScrollCallbackImpl implements ScrollCallback {
	private final HomeScreen screen;
	private final boolean nav;

	ScrollCallbackImpl(HomeScreen screen, boolean nav) {
		this.screen = screen;
		this.nav = nav;
	}

	public void onScrollChanged(int scrollX) {
		(nav ? screen.header.headerList : screen.navLayout).syncScroll(scrollX, scrollX);
	}
}
