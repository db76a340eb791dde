package cn.ixletro.android.ui;

import android.content.DialogInterface;

/** Retry in SplashScreen's dialog: the requests not yet answered go again. */
class RetryClickListener implements DialogInterface.OnClickListener {
	private final SplashScreen screen;

	RetryClickListener(SplashScreen screen) {
		this.screen = screen;
	}

	public void onClick(DialogInterface dialog, int which) {
		screen.dialogShown = false;
		screen.loadConfig();
	}
}
