package cn.ixletro.android.ui;

import android.view.View;

/** A tap on the captcha picture loads a new one. */
class CaptchaClickListener implements View.OnClickListener {
	private final RegisterScreen screen;

	CaptchaClickListener(RegisterScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		screen.loadCaptcha();
	}
}
