/*
 * Gives a boolean from the default shared preferences for the context, or defValue when the key is
 * not set.
 */
package cn.ixletro.android.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/** The app's default shared preferences. */
public class Preferences {
	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}
}
