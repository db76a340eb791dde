package cn.ixletro.android.ui;

/** ShareScreen's platform action was cancelled. */
class ShareCancelRunnable implements Runnable {
	private final ShareScreen screen;
	private final int action;

	ShareCancelRunnable(ShareScreen screen, int action) {
		this.screen = screen;
		this.action = action;
	}

	public void run() {
		// TODO(#14)
	}
}
