package cn.ixletro.android.ui;

import android.view.View;

/** The first click listener of HomeScreen's floating channel strip. */
class NavigateCallback implements View.OnClickListener {
	private final HomeScreen screen;

	NavigateCallback(HomeScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		// TODO(#12)
	}
}
