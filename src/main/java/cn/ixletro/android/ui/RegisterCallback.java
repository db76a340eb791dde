package cn.ixletro.android.ui;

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
		// TODO(#14)
	}

	public void onFailure(String message) {
		// TODO(#14)
	}
}
