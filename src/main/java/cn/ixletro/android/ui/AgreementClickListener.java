/*
 * Opens the registration agreement page through ScreenNavigator.openUrl when RegisterScreen's
 * agreement text is tapped.
 */
package cn.ixletro.android.ui;

import android.view.View;

/** A tap on RegisterScreen's agreement text. */
class AgreementClickListener implements View.OnClickListener {
	private final RegisterScreen screen;

	AgreementClickListener(RegisterScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		ScreenNavigator.openUrl(screen, "http://www.videosite.example/loginregister/index.html#1_4");
	}
}
