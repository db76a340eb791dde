/*
 * Undoes what a cancelled ShareScreen action left showing. A cancelled authorisation unticks the
 * checkbox whose id is selectedIndex, and any other action hides the share's progress. Both cases
 * tell the user with a toast.
 */
package cn.ixletro.android.ui;

import android.widget.CheckBox;

import cn.ixletro.android.R;
import cn.ixletro.android.util.ScreenUtil;
import cn.sharesdk.framework.Platform;

/** ShareScreen's platform action was cancelled. */
class ShareCancelRunnable implements Runnable {
	private final ShareScreen screen;
	private final int action;

	ShareCancelRunnable(ShareScreen screen, int action) {
		this.screen = screen;
		this.action = action;
	}

	public void run() {
		if (action == Platform.ACTION_AUTHORIZING) {
			((CheckBox) screen.findViewById(screen.selectedIndex)).setChecked(false);
			ScreenUtil.showToast(screen, R.string.account_auth_cancel);
		} else {
			ScreenUtil.hideProgress();
			ScreenUtil.showToast(screen, R.string.share_canceled);
		}
	}
}
