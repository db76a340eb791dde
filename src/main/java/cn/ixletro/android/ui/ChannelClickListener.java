package cn.ixletro.android.ui;

import android.view.View;

/** A channel of HomeScreen's header strip was tapped. */
class ChannelClickListener implements View.OnClickListener {
	private final HomeScreen screen;

	ChannelClickListener(HomeScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		// TODO(#12)
	}
}
