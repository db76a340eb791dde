/*
 * Each tap on the user info row starts UploadManageScreen, with no extra arguments.
 */
package cn.ixletro.android.ui;

import android.view.View;

/** UserCenterScreen's user info row. */
class UserInfoClickListener implements View.OnClickListener {
	private final UserCenterScreen screen;

	UserInfoClickListener(UserCenterScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		ScreenNavigator.startScreen(screen, UploadManageScreen.class);
	}
}
