package cn.ixletro.android.ui;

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
		// TODO(#14)
	}
}
