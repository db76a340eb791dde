/*
 * Launcher activity that prepares process-wide state and then hands off to the first real screen.
 * In onCreate it sets address caching, resets static browse-list state and checks whether a
 * component in another package resolves. If it does, the activity only offers to uninstall that
 * package and finishes once the uninstall screen returns. Otherwise it stores itself in a static
 * field, fills shared values in Constants, navigates on and installs a crash handler that writes
 * stack traces to external storage.
 */
package cn.ixletro.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.ixletro.android.activity.browse.BrowseListActivity;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.HelperFactory;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RootActivity extends Activity {

	public static RootActivity activity = null;

	/**
	 * Wraps the previous default handler. It writes the stack trace to a file named from the
	 * current time, then passes the exception on to the wrapped handler.
	 */
	private class ExHandler implements java.lang.Thread.UncaughtExceptionHandler {

		private Thread.UncaughtExceptionHandler internal;

		private ExHandler(Thread.UncaughtExceptionHandler internal) {
			this.internal = internal;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			(new File("/sdcard/ex"))
					.mkdir();
			// The pattern gives names such as yyyyMMdd_HHmmss.ex. Two crashes in the same second
			// share a name, and the PrintStream overwrites the earlier file.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String fname = sdf.format(new Date());
			fname = fname + ".ex";
			try {
				(new File("/sdcard/ex/" + fname)).createNewFile();
				PrintStream ps = new PrintStream("/sdcard/ex/" + fname);
				ex.printStackTrace(ps);
				ps.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			internal.uncaughtException(thread, ex);
		}

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Successful lookups are cached with no expiry, and failed lookups are not cached at all.
		System.setProperty("networkaddress.cache.ttl", "-1");
		System.setProperty("networkaddress.cache.negative.ttl", "0");

		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Static fields last as long as the process, so they are reset each time this activity is
		// created.
		BrowseListActivity.iscompleted = false;
		BrowseListActivity.liveupdateview = null;
		BrowseListActivity.pause = 0;
		BrowseListActivity.visible = View.VISIBLE;

		Intent ti = new Intent(Intent.ACTION_MAIN);
		ti.setComponent(new ComponentName("com.android.activity", "com.android.activity.RootActivity"));
		List<ResolveInfo> ail = this.getPackageManager().queryIntentActivities(ti, PackageManager.MATCH_DEFAULT_ONLY);
		// A non-empty result means that component is installed. Only the uninstall prompt is
		// shown, and nothing in the other branch, including the crash handler, is set up.
		if (ail.size() > 0) {
			new AlertDialog.Builder(this).setTitle(R.string.deleteoldversion).setMessage(R.string.deleteoldversiontxt)
					.setIcon(R.drawable.smallicon).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Uri packageURI = Uri.parse("package:com.android.activity");
							Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
									packageURI);
							// Request code 11. onActivityResult checks neither this code nor the
							// result code.
							startActivityForResult(uninstallIntent, 11);
						}
					}).show();
		} else {
			activity = this;
			try {
				PackageInfo pif = this.getPackageManager().getPackageInfo(this.getPackageName(),
						PackageManager.GET_CONFIGURATIONS);
				// If the package lookup fails, the exception is swallowed and UA keeps its earlier
				// value.
				Constants.UA = "joy_android_480_800 " + pif.versionName;
			} catch (NameNotFoundException e) {
			}

			Constants.business = HelperFactory.getInstance().getServerStub()
					.obtainIsFree("http://mobile.portal.example/pps/s.py?pg=c&gd=22&cd=23657");
			Constants.defaultjoy = this.getResources().getDrawable(R.drawable.joy);

			HelperFactory.getInstance().getNav().intoFirstView(this);

			// Installed last and only on this branch, wrapping whatever default handler was
			// already set.
			Thread
					.setDefaultUncaughtExceptionHandler(new ExHandler(Thread
							.getDefaultUncaughtExceptionHandler()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reached when the uninstall screen returns. Confirming closes this launcher.
		new AlertDialog.Builder(this).setTitle("维护完成").setMessage(R.string.deletecompleted)
				.setIcon(R.drawable.smallicon).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).show();

	}

	@Override
	protected void onDestroy() {
		activity = null;
		HelperFactory.getInstance().stopall();
		// Guarded against null, then recycled and cleared so the static field no longer holds the
		// freed bitmap.
		if (Constants.defaultbitmap != null) {
			Constants.defaultbitmap.recycle();
			Constants.defaultbitmap = null;
		}
		super.onDestroy();
	}

}
