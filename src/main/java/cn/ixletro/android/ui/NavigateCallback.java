package cn.ixletro.android.ui;

import android.view.View;

/** A channel tab of HomeScreen's floating strip was tapped: the list goes back to its top, where the header strip takes over. */
class NavigateCallback implements View.OnClickListener {
	private final HomeScreen screen;

	NavigateCallback(HomeScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		screen.savedPosition = 0;
		screen.savedOffset = 0;
		screen.listView.setSelection(0);
	}
}
