/*
 * Writes to the Android log under one tag: debug at debug level, log at info.
 */
package cn.ixletro.android.util;

import android.util.Log;

/** The other version's log. */
public class AppLog {
	private static final String TAG = "videoportal";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
	}
}
