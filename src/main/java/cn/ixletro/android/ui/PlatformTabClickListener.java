/*
 * The row's tag must be a ShareSDK Platform. A valid one is removed and the rows are redrawn at
 * once, otherwise authorisation starts and reports to the screen.
 */
package cn.ixletro.android.ui;

import cn.sharesdk.framework.Platform;
import android.view.View;

/** A platform row of UserCenterScreen: binds or unbinds it. */
class PlatformTabClickListener implements View.OnClickListener {
	private final UserCenterScreen screen;

	PlatformTabClickListener(UserCenterScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		Platform platform = (Platform) v.getTag();
		if (platform.isValid()) {
			platform.removeAccount();
			screen.refreshPlatformViews();
		} else {
			platform.setPlatformActionListener(screen);
			platform.authorize();
		}
	}
}
