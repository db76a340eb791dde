package cn.ixletro.android.ui;

import cn.ixletro.android.ui.view.NavigateScrollLayout;
import cn.ixletro.android.ui.view.SliderCallback;

/** A channel picked on one of HomeScreen's strips (nav: the floating one). */
class SliderCallbackImpl implements SliderCallback {
	private final HomeScreen screen;
	private final boolean nav;

	SliderCallbackImpl(HomeScreen screen, boolean nav) {
		this.screen = screen;
		this.nav = nav;
	}

	public void onChannelChanged(NavigateScrollLayout layout, int channelId) {
		// TODO(#12)
	}

	public void onVisibleChannelChanged(NavigateScrollLayout layout, int channelId) {
		// TODO(#12)
	}
}
