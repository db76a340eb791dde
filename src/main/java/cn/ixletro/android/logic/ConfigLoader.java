package cn.ixletro.android.logic;

import android.content.Context;

/** Loads the app configuration at start (the channels and focus items HomeScreen shows). */
public class ConfigLoader {
	private static ConfigLoader instance;

	public static synchronized ConfigLoader getInstance() {
		if (instance == null) {
			instance = new ConfigLoader();
		}
		return instance;
	}

	public void loadConfig(Context context) {
		// TODO(#12)
	}
}
