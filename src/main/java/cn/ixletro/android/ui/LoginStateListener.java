/*
 * A successful user lookup only switches UserCenterScreen to its logged-in view, and the User
 * itself goes unused; a failure shows its message as a toast.
 */
package cn.ixletro.android.ui;

import cn.ixletro.android.util.ScreenUtil;
import cn.ixletro.android.logic.SessionCallback;
import cn.ixletro.android.model.User;

/** The user info UserCenterScreen asked for. */
class LoginStateListener implements SessionCallback<User> {
	private final UserCenterScreen screen;

	LoginStateListener(UserCenterScreen screen) {
		this.screen = screen;
	}

	public void onSuccess(User user) {
		screen.showLoggedInState();
	}

	public void onFailure(String message) {
		ScreenUtil.showToast(screen, message);
	}
}
