/*
 * The tapped button's tag must be a ShareSDK Platform. A bound one is removed and the accounts are
 * redrawn at once, and an unbound one starts authorisation that reports to AccountScreen.
 */
package cn.ixletro.android.ui;

import cn.sharesdk.framework.Platform;
import android.view.View;

/** A platform button of AccountScreen: binds or unbinds it. */
class TabClickListener implements View.OnClickListener {
	private final AccountScreen screen;

	TabClickListener(AccountScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		Platform platform = (Platform) v.getTag();
		if (platform.isValid()) {
			platform.removeAccount();
			screen.refreshAccounts();
		} else {
			platform.setPlatformActionListener(screen);
			platform.authorize();
		}
	}
}
