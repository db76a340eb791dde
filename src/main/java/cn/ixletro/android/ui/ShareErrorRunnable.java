package cn.ixletro.android.ui;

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
		// TODO(#14)
	}
}
