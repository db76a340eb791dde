package cn.ixletro.android.ui;

import cn.ixletro.android.util.ScreenUtil;
import cn.ixletro.android.logic.SessionCallback;
import cn.ixletro.android.model.User;

/** How RegisterScreen's registration of user ended. */
class RegisterCallback implements SessionCallback<User> {
	private final RegisterScreen screen;
	private final User user;

	RegisterCallback(RegisterScreen screen, User user) {
		this.screen = screen;
		this.user = user;
	}

	public void onSuccess(User registered) {
		ScreenUtil.showToast(screen, "注册成功，欢迎" + user.name);
		screen.finish();
	}

	public void onFailure(String message) {
		// The service takes each captcha once, so a new one is shown for the next try.
		ScreenUtil.showToast(screen, message);
		screen.loadCaptcha();
	}
}
