package cn.ixletro.android.ui;

import android.content.DialogInterface;

/** Cancel in SplashScreen's retry dialog closes it. */
class CancelClickListener implements DialogInterface.OnClickListener {
	private final SplashScreen screen;

	CancelClickListener(SplashScreen screen) {
		this.screen = screen;
	}

	/**
	 * The whole SplashScreen is finished here, not only the dialog, so Cancel leaves the splash.
	 */
	public void onClick(DialogInterface dialog, int which) {
		screen.finish();
	}
}
