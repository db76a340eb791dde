/*
 * Preference screen built from R.xml.pushnews whose "push_key" checkbox starts or stops
 * PushNewsService when clicked. The static helpers read and write push flags in the default shared
 * preferences from any Context. The setters only store values and do not start or stop the service
 * themselves.
 */
package cn.ixletro.android.activity.browse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.helper.PushNewsService;

public class PushSettings extends PreferenceActivity {

	private CheckBoxPreference boxPreference;
	private ListPreference listPreference;
	public static String PUSH_SETTINGS = "push_settings";

	private SharedPreferences preferences;

	/** The "push_key" switch, which the other version sets from its server configuration. */
	public static boolean isPushEnabled(Context context) {
		// An unset key counts as enabled.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("push_key", true);
	}

	public static void setPushEnabled(Context context, boolean on) {
		// commit() writes synchronously before returning.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("push_key", on).commit();
	}

	public static void setBaiduPushEnabled(Context context, boolean on) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("baidu_push_key", on).commit();
	}

	public static void setMiPushEnabled(Context context, boolean on) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("mi_push_key", on).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pushnews);
		// Both lookups are cast by key, so the XML must declare "push_key" as a CheckBoxPreference
		// and "check_time" as a ListPreference.
		boxPreference = (CheckBoxPreference) findPreference("push_key");
		listPreference = (ListPreference) findPreference("check_time");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		String key = preference.getKey();
		if (key.equals("push_key")) {
			// The checkbox has already toggled when this click reaches the activity, so
			// isChecked() gives the new state.
			if (boxPreference.isChecked()) {
				Intent intent2 = new Intent(PushSettings.this,
						PushNewsService.class);
				startService(intent2);
			} else {
				Intent intent2 = new Intent(PushSettings.this,
						PushNewsService.class);
				stopService(intent2);
			}
		} else if (key.equals("check_time")) {

		}

		// The base call still runs so the default click handling is kept.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
