/*
 * Each tap starts ActivityCenterScreen from the user centre, with no extra arguments.
 */
package cn.ixletro.android.ui;

import android.view.View;

/** UserCenterScreen's points row. */
class PointsClickListener implements View.OnClickListener {
	private final UserCenterScreen screen;

	PointsClickListener(UserCenterScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		ScreenNavigator.startScreen(screen, ActivityCenterScreen.class);
	}
}
