package cn.ixletro.android.ui;

import cn.ixletro.android.ui.view.NavigateScrollLayout;
import cn.ixletro.android.ui.view.SliderCallback;

/**
 * A channel picked on one of HomeScreen's strips (nav: the floating one). The other strip checks
 * the same tab; only the strip in use (the floating one while it shows, else the header's) loads
 * the channel, so the mirrored check loads nothing twice.
 */
class SliderCallbackImpl implements SliderCallback {
	private final HomeScreen screen;
	private final boolean nav;

	SliderCallbackImpl(HomeScreen screen, boolean nav) {
		this.screen = screen;
		this.nav = nav;
	}

	public void onChannelChanged(NavigateScrollLayout layout, int channelId) {
		NavigateScrollLayout other = nav ? screen.header.headerList : screen.navLayout;
		other.scrollToLeft(channelId, layout.getLeftOffset(channelId));
	}

	public void onVisibleChannelChanged(NavigateScrollLayout layout, int channelId) {
		if (nav != screen.navLayout.isHeaderFocused()) {
			screen.selectChannel(channelId);
		}
	}
}
