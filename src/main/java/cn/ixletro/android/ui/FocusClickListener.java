package cn.ixletro.android.ui;

import android.view.View;

/** A channel tab of HomeScreen's header strip was tapped: the list goes back to its top (the focus gallery). */
class FocusClickListener implements View.OnClickListener {
	private final HomeScreen screen;

	FocusClickListener(HomeScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		screen.savedPosition = 0;
		screen.savedOffset = 0;
		screen.listView.setSelection(0);
	}
}
