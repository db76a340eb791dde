package cn.ixletro.android.ui;

import android.view.View;

/** UserCenterScreen's avatar and login entry. */
class PlatformClickListener implements View.OnClickListener {
	private final UserCenterScreen screen;

	PlatformClickListener(UserCenterScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		// TODO(#14)
	}
}
