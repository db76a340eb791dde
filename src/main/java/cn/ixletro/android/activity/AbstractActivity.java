/*
 * Base class for the app's full-screen activities. It reports lifecycle steps to the shared
 * activity tracker, shows a progress overlay through the window manager, and offers error and
 * retry dialogs. The overlay view and window manager sit in static fields, so every instance of
 * this class shares one overlay. addWindow takes down any earlier overlay before inflating a new
 * one, and removeWindow takes it off again. Images come through a loader owned by each activity,
 * which is released in onDestroy.
 */
package cn.ixletro.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.ixletro.android.cmd.IOperation;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.InnerImageLoader;
import cn.ixletro.android.helper.SyncInvalidate;

public abstract class AbstractActivity extends Activity implements
		ICommonActivity {

	/**
	 * 一个专用Invalidate将数据更新到UI
	 */
	private SyncInvalidate invalidate = new SyncInvalidate(this);

	/**
	 * Read in onCreate after super.onCreate, so a subclass must set it to false in a field
	 * initializer or constructor to keep the title and status bars.
	 */
	protected boolean fullscreen = true;
	private InnerImageLoader imgLoader = new InnerImageLoader(this);

	public Drawable loadDrawable(Constants.POSTEFFECT eff, String uri,
			InnerImageLoader.ImageCallback callback, Drawable defdraw) {
		// The default bitmap is passed as the fallback and then compared by identity. Any other
		// bitmap is wrapped with this activity's resources, while getting the default itself back
		// returns defdraw.
		Bitmap b = imgLoader
				.loadBitmap(eff, uri, callback, Constants.defaultbitmap);
		if (b != Constants.defaultbitmap)
			return new BitmapDrawable(this.getResources(), b);
		else
			return defdraw;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	private boolean alive = true;

	public boolean isAlive() {
		return alive;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		HelperFactory.getInstance().getActivityTracker().activityOnCreate(
				AbstractActivity.this);
		// requestFeature must run before any content view is set, so this has to come before the
		// subclass calls setContentView.
		if (fullscreen) {
			this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		addWindow();
	}

	/**
	 * Static, so these are shared by every instance of this class rather than held per activity.
	 */
	public static WindowManager mWindowManager;

	public static View mProgressBar;

	public void addWindow() {
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Takes the previous overlay, possibly added by another activity, off the window manager
		// before the field is replaced. removeWindow leaves the field non-null.
		if (mProgressBar != null)
			removeWindow();
		mProgressBar = inflate.inflate(R.layout.list_progressbar, null);
		mProgressBar.setVisibility(View.VISIBLE);
		// addView is deferred through the activity's SyncInvalidate rather than run inside
		// onCreate. The window wraps its content, is translucent and does not take key focus.
		this.getInvalidate().post(new Runnable() {

			@Override
			public void run() {
				WindowManager.LayoutParams layout = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_FULLSCREEN
								| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				mWindowManager.addView(mProgressBar, layout);
			}

		});
	}

	public void removeWindow() {
		if (mProgressBar != null)
			try {
				// Any failure, such as the view not yet having been added, is printed and
				// swallowed.
				mProgressBar.setVisibility(View.INVISIBLE);
				mWindowManager.removeView(mProgressBar);
			} catch (Throwable t) {
				t.printStackTrace();
			}
	}

	public void inflateRetryDialog(int messageResId, final IOperation op) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(messageResId)
				.setIcon(R.drawable.smallicon).setPositiveButton("重试",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The same operation object is reset and submitted to the shared
								// dealer again.
								op.reset();
								HelperFactory.getInstance().getDealer().submit(
										op);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Cancelling drops the operation: the overlay is removed and the
								// activity closes.
								removeWindow();
								finish();
							}
						}).show();
	}

	public void inflateErrorDialog(int messageResId) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(messageResId)
				.setIcon(R.drawable.smallicon).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	public void inflateErrorDialog(String msg) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setIcon(
				R.drawable.smallicon).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	public void setInvalidate(SyncInvalidate invalidate) {
		this.invalidate = invalidate;
	}

	@Override
	public SyncInvalidate getInvalidate() {
		return invalidate;
	}

	@Override
	protected void onResume() {
		super.onResume();
		HelperFactory.getInstance().getActivityTracker().activityOnCreate(
				AbstractActivity.this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		HelperFactory.getInstance().getActivityTracker().activityOnCreate(
				AbstractActivity.this);
	}

	@Override
	protected void onDestroy() {
		// Cleared before the tracker and image loader are torn down, so isAlive already reports
		// false during that teardown.
		alive = false;
		HelperFactory.getInstance().getActivityTracker().ActivityOnDestroy(
				AbstractActivity.this);
		imgLoader.release();
		super.onDestroy();
	}

}
