/*
 * Opens RegisterScreen on a tap only while nobody is logged in. Once a session exists, the tap
 * does nothing.
 */
package cn.ixletro.android.ui;

import cn.ixletro.android.logic.SessionManager2;
import android.view.View;

/** UserCenterScreen's avatar and login entry. */
class PlatformClickListener implements View.OnClickListener {
	private final UserCenterScreen screen;

	PlatformClickListener(UserCenterScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		if (!SessionManager2.getInstance().isLoggedIn()) {
			ScreenNavigator.startScreen(screen, RegisterScreen.class);
		}
	}
}
