package cn.ixletro.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.ixletro.android.helper.HelperFactory;

/** Opens screens, and closes every open one through the app's activity tracker. */
public class Navigator {

	public static void open(Context context, Class screen) {
		Intent intent = new Intent(context, screen);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void finishAll() {
		HelperFactory.getInstance().getActivityTracker().finishAllActivity();
	}
}
