/*
 * Counts clicks and downloads for each advert id in the "advertise" preferences. The "click_" and
 * "download_" prefixes keep the two counts apart. getInstance builds a new object on each call,
 * and every instance reads the same file.
 */
package cn.ixletro.android.data;

import android.content.Context;
import android.content.SharedPreferences;

/** Which adverts were clicked and downloaded, kept in the app's preferences. */
public class AdvertiseStore {
	private final SharedPreferences prefs;

	private AdvertiseStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("advertise", Context.MODE_PRIVATE);
	}

	public static AdvertiseStore getInstance(Context context) {
		return new AdvertiseStore(context);
	}

	public void recordClick(String advertId) {
		count("click_" + advertId);
	}

	public void recordDownload(String advertId) {
		count("download_" + advertId);
	}

	private void count(String key) {
		// A missing key counts as 0. The read, increment and synchronous commit are not atomic
		// across threads.
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
	}
}
