package cn.ixletro.android.ui;

import cn.ixletro.android.ui.view.NavigateScrollLayout;
import cn.ixletro.android.ui.view.RefreshListener;

/**
 * HomeScreen's list events: 1 pull to refresh (the first page again), 2 the next page, 3 a swipe to
 * the right (the channel on the left), 4 a swipe to the left (the channel on the right).
 */
class ChannelLoadListener implements RefreshListener {
	private final HomeScreen screen;

	ChannelLoadListener(HomeScreen screen) {
		this.screen = screen;
	}

	public void onRefresh(int source) {
		if (source == 1 || source == 2) {
			screen.loadChannel(source);
		} else if (source == 3 || source == 4) {
			// The strip in use checks the neighbour, which loads it as a tap would; none past the ends.
			NavigateScrollLayout strip = screen.navLayout.isHeaderFocused() ? screen.header.headerList : screen.navLayout;
			int id = screen.currentChannelId() + (source == 3 ? -1 : 1);
			if (source == 3) {
				strip.scrollToLeft(id, strip.getLeftOffset(id));
			} else {
				strip.scrollToRight(id, strip.getRightOffset(id));
			}
		}
	}
}
