package cn.ixletro.android.activity;

import android.app.Application;
import android.content.Context;

/** The application object; getContext() gives its Context to code that has none at hand. */
public class JoyApp extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	public static Context getContext() {
		return context;
	}
}
