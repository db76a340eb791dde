/*
 * Stand-in for the AdChina ad SDK's AdManager (the SDK jar is not available): only the static
 * settings the app calls, which are stored and do nothing else.
 */
package com.adchina.android.ads;

import android.content.Context;

public class AdManager {
	static int refreshInterval;
	static boolean videoPlayer;
	static boolean relateScreenRotate;

	public static void setRefershinterval(int seconds) {
		refreshInterval = seconds;
	}

	public static void setmVideoPlayer(boolean on) {
		videoPlayer = on;
	}

	public static void setRelateScreenRotate(Context context, boolean on) {
		relateScreenRotate = on;
	}
}
