package cn.ixletro.android.ui;

/** The time for HomeScreen's second back press is over. */
class DelayedExitTask implements Runnable {
	private final HomeScreen screen;

	DelayedExitTask(HomeScreen screen) {
		this.screen = screen;
	}

	public void run() {
		screen.exitPending = false;
	}
}
