package cn.ixletro.android.ui;

import cn.ixletro.android.ui.view.RefreshListener;

/** HomeScreen's list events: pull to refresh, next page, swipes to the next channel. */
class ChannelLoadListener implements RefreshListener {
	private final HomeScreen screen;

	ChannelLoadListener(HomeScreen screen) {
		this.screen = screen;
	}

	public void onRefresh(int source) {
		// TODO(#12)
	}
}
