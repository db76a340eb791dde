/*
 * Keeps the SplashScreen so that running it later calls goHome.
 */
package cn.ixletro.android.ui;

/** SplashScreen's wait is over. */
class NavigateRunnable implements Runnable {
	private final SplashScreen screen;

	NavigateRunnable(SplashScreen screen) {
		this.screen = screen;
	}

	public void run() {
		screen.goHome();
	}
}
