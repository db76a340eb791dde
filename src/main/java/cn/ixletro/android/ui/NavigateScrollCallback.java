package cn.ixletro.android.ui;

import android.view.View;

/** The second click listener of HomeScreen's floating channel strip. */
class NavigateScrollCallback implements View.OnClickListener {
	private final HomeScreen screen;

	NavigateScrollCallback(HomeScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		// TODO(#12)
	}
}
