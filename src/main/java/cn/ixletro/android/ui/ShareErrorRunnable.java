/*
 * Reports a failed ShareScreen action. The action code and error are logged first. Then a failed
 * authorisation unticks the checkbox found by selectedIndex, and any other failure hides the
 * progress, each with its own toast.
 */
package cn.ixletro.android.ui;

import android.widget.CheckBox;

import cn.ixletro.android.R;
import cn.ixletro.android.util.AppLog;
import cn.ixletro.android.util.ScreenUtil;
import cn.sharesdk.framework.Platform;

/** ShareScreen's platform action failed. */
class ShareErrorRunnable implements Runnable {
	private final ShareScreen screen;
	private final int action;
	private final Throwable error;

	ShareErrorRunnable(ShareScreen screen, int action, Throwable error) {
		this.screen = screen;
		this.action = action;
		this.error = error;
	}

	public void run() {
		AppLog.debug("share action " + action + " failed: " + error);
		// Only the authorising action is told apart, and every other action code is handled as a
		// share.
		if (action == Platform.ACTION_AUTHORIZING) {
			// The platform stays unticked when it could not be authorised.
			((CheckBox) screen.findViewById(screen.selectedIndex)).setChecked(false);
			ScreenUtil.showToast(screen, R.string.account_auth_failed);
		} else {
			ScreenUtil.hideProgress();
			ScreenUtil.showToast(screen, R.string.share_failed);
		}
	}
}
