/*
 * List-based counterpart of the full-screen base activity. It reports lifecycle steps to the
 * shared tracker, shows a progress overlay through the window manager and offers error and retry
 * dialogs. Here the overlay view and window manager are instance fields, so each activity owns its
 * own. Its retry dialog first checks for a mobile connection. When there is none, it offers a
 * retry delayed by five seconds or a way to leave the whole client.
 */
package cn.ixletro.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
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
import cn.ixletro.android.helper.ServerStub;
import cn.ixletro.android.helper.SyncInvalidate;

public abstract class AbstractListActivity extends ListActivity implements
		ICommonActivity {

	/**
	 * 一个专用Invalidate将数据更新到UI
	 */
	private SyncInvalidate invalidate = new SyncInvalidate(this);
	private InnerImageLoader imgLoader = new InnerImageLoader(this);
	/**
	 * Read in onCreate after super.onCreate, so a subclass must set it to false in a field
	 * initializer or constructor to keep the title and status bars.
	 */
	protected boolean fullscreen = true;

	public Drawable loadDrawable(Constants.POSTEFFECT eff, String uri,
			InnerImageLoader.ImageCallback callback, Drawable defdraw) {
		Bitmap b = imgLoader
				.loadBitmap(eff, uri, callback, Constants.defaultbitmap);
		// Compared by identity with the default bitmap passed as the fallback. Any other bitmap is
		// wrapped as a drawable, while getting the default itself back returns defdraw.
		if (b != Constants.defaultbitmap)
			return new BitmapDrawable(this.getResources(), b);
		else
			return defdraw;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HelperFactory.getInstance().getActivityTracker().activityOnCreate(
				AbstractListActivity.this);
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

	private boolean alive = true;

	public boolean isAlive() {
		return alive;
	}

	/**
	 * Per instance here, so a second list activity calling addWindow only replaces its own
	 * overlay.
	 */
	public WindowManager mWindowManager;
	public View mProgressBar;

	public void addWindow() {
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflate = LayoutInflater.from(this);
		// An overlay from an earlier call on this activity is taken off the window manager first.
		// removeWindow leaves the field non-null.
		if (mProgressBar != null)
			removeWindow();
		mProgressBar = inflate.inflate(R.layout.list_progressbar, null);
		mProgressBar.setVisibility(View.VISIBLE);
		// addView is deferred through the activity's SyncInvalidate instead of running inside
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
				// removeView runs before the view is hidden. If it throws, the view keeps its
				// visibility and the error is only printed.
				mWindowManager.removeView(mProgressBar);
				mProgressBar.setVisibility(View.INVISIBLE);
			} catch (Throwable t) {
				t.printStackTrace();
			}
	}

	public void inflateRetryDialog(int messageResId, final IOperation op) {
		// With a connection the dialog works like the base activity's: retry resets and resubmits
		// the operation at once, and cancel removes the overlay and finishes.
		if (ServerStub.isMobileConnected(getActivity())) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage(messageResId)
					.setIcon(R.drawable.smallicon).setPositiveButton("重试",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									op.reset();
									HelperFactory.getInstance().getDealer()
											.submit(op);
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									removeWindow();
									finish();
								}
							}).show();
		} else {
			// Offline branch: the message is fixed text, and messageResId is not used.
			new AlertDialog.Builder(this).setTitle("提示").setMessage("目前没有可用的网络连接").setIcon(
					R.drawable.smallicon).setPositiveButton("等5秒后重试",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// The operation is reset and resubmitted 5 seconds later, posted so
							// the main thread does not wait.
							getInvalidate().postDelayed(new Runnable() {

								@Override
								public void run() {
									// Runs once, 5000 ms after the click, with the same reset and
									// submit as the immediate retry.
									op.reset();
									HelperFactory.getInstance().getDealer().submit(op);
								}

							}, 5000);
						}
					}).setNegativeButton("退出客户端",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Removes this activity's overlay, then hands the activity to the
							// navigator's exit instead of calling finish.
							removeWindow();
							HelperFactory.getInstance().getNav().exit(
									AbstractListActivity.this);
						}
					}).show();
		}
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
		// Reports to the tracker with the same call used in onCreate each time the activity
		// returns to the foreground.
		HelperFactory.getInstance().getActivityTracker().activityOnCreate(
				AbstractListActivity.this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		HelperFactory.getInstance().getActivityTracker().activityOnCreate(
				AbstractListActivity.this);
	}

	@Override
	protected void onDestroy() {
		// Cleared before the tracker and image loader are torn down, so isAlive already reports
		// false during that teardown.
		alive = false;
		HelperFactory.getInstance().getActivityTracker().ActivityOnDestroy(
				AbstractListActivity.this);
		imgLoader.release();
		super.onDestroy();
	}
}
