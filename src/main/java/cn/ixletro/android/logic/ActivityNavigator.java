/*
 * Keeps one shared navigator that starts screens from a Context, either plainly or for a result to
 * an Activity.
 */
package cn.ixletro.android.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Starts screens from code that holds only a Context. */
public class ActivityNavigator {
	private static ActivityNavigator instance;

	public static synchronized ActivityNavigator getInstance() {
		if (instance == null) {
			instance = new ActivityNavigator();
		}
		return instance;
	}

	public void startActivity(Context context, Class screen) {
		Intent intent = new Intent(context, screen);
		// Android requires FLAG_ACTIVITY_NEW_TASK when a screen is started from a Context that is
		// not an Activity, such as the application.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * The answer arrives in activity's onActivityResult with the same requestCode.
	 */
	public void startScreenForResult(Activity activity, Class screen, int requestCode) {
		activity.startActivityForResult(new Intent(activity, screen), requestCode);
	}
}
