package cn.ixletro.android.ui;

import cn.ixletro.android.helper.HelperFactory;

/** Startup work shared with the rest of the app: its helpers (downloads, stats, player proxy). */
public class StartupHelper {
	public static void init() {
		HelperFactory.getInstance();
	}
}
