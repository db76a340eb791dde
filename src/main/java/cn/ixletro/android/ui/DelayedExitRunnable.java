package cn.ixletro.android.ui;

/** VideoRecordScreen may close once its recorder is released. */
class DelayedExitRunnable implements Runnable {
	private final VideoRecordScreen screen;

	DelayedExitRunnable(VideoRecordScreen screen) {
		this.screen = screen;
	}

	public void run() {
		// TODO(#15)
	}
}
