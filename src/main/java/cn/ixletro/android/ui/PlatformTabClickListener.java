package cn.ixletro.android.ui;

import android.view.View;

/** A platform row of UserCenterScreen: binds or unbinds it. */
class PlatformTabClickListener implements View.OnClickListener {
	private final UserCenterScreen screen;

	PlatformTabClickListener(UserCenterScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		// TODO(#14)
	}
}
