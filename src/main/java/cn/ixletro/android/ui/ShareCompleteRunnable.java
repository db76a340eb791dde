/*
 * Reports a finished ShareScreen action, logging the platform name and action code first. A
 * successful authorisation only shows a toast and leaves the progress alone. Any other action,
 * such as the share itself, hides the progress before its toast.
 */
package cn.ixletro.android.ui;

import cn.ixletro.android.R;
import cn.ixletro.android.util.AppLog;
import cn.ixletro.android.util.ScreenUtil;
import cn.sharesdk.framework.Platform;

/** ShareScreen's platform action completed. */
class ShareCompleteRunnable implements Runnable {
	private final ShareScreen screen;
	private final int action;
	private final Platform platform;

	ShareCompleteRunnable(ShareScreen screen, int action, Platform platform) {
		this.screen = screen;
		this.action = action;
		this.platform = platform;
	}

	public void run() {
		AppLog.debug("share " + platform.getName() + " action " + action + " completed");
		if (action == Platform.ACTION_AUTHORIZING) {
			ScreenUtil.showToast(screen, R.string.account_auth_success);
		} else {
			ScreenUtil.hideProgress();
			ScreenUtil.showToast(screen, R.string.share_success);
		}
	}
}
