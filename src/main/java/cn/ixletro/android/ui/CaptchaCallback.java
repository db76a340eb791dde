/*
 * Puts the loaded captcha picture into RegisterScreen's image view; when loading fails, the
 * failure message shows as a toast.
 */
package cn.ixletro.android.ui;

import cn.ixletro.android.util.ScreenUtil;
import android.graphics.Bitmap;
import cn.ixletro.android.logic.SessionCallback;

/** The captcha picture for RegisterScreen. */
class CaptchaCallback implements SessionCallback<Bitmap> {
	private final RegisterScreen screen;

	CaptchaCallback(RegisterScreen screen) {
		this.screen = screen;
	}

	public void onSuccess(Bitmap captcha) {
		screen.captchaImage.setImageBitmap(captcha);
	}

	public void onFailure(String message) {
		ScreenUtil.showToast(screen, message);
	}
}
