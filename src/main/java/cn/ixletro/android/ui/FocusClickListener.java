package cn.ixletro.android.ui;

import android.view.View;

/** A focus item of HomeScreen's header was tapped. */
class FocusClickListener implements View.OnClickListener {
	private final HomeScreen screen;

	FocusClickListener(HomeScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		// TODO(#12)
	}
}
