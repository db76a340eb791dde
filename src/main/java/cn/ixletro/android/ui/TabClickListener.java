package cn.ixletro.android.ui;

import android.view.View;

/** A platform button of AccountScreen: binds or unbinds it. */
class TabClickListener implements View.OnClickListener {
	private final AccountScreen screen;

	TabClickListener(AccountScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		// TODO(#14)
	}
}
