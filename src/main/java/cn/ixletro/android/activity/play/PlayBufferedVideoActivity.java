/*
 * Plays a video full screen from one of three sources, chosen in onCreate from the intent extras:
 * a local path, a streaming server that is started and buffered first, or a streaming server that
 * is already running and is served at once. While buffering, a translucent overlay window with a
 * progress bar and an optional ad image covers the activity. When the download listener reports
 * the buffer is finished, playback starts from a local HTTP address. Once the player is prepared,
 * a worker thread waits for playback to move and then applies a 16:9 or 4:3 display mode.
 * Slow-network and error cases raise dialogs, and dialogtype keeps at most one dialog open at a
 * time.
 */
package cn.ixletro.android.activity.play;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixletro.android.activity.AbstractActivity;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.entity.DownloadVideo;
import cn.ixletro.android.entity.News;
import cn.ixletro.android.entity.PlayBeforeAd;
import cn.ixletro.android.entity.TvAnim;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.Utils;
import cn.ixletro.android.helper.download.OnDownloadNotification;

import java.io.File;

public class PlayBufferedVideoActivity extends AbstractActivity implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/**
	 * Buffering overlay shared with removeWindowStatic; addWindow replaces it, so at most one
	 * overlay is attached through this field.
	 */
	public static FrameLayout videobuffering = null;
	private GestureDetector mGestureDetector = new GestureDetector(new DisplaySwitch());
	private DownloadProcessListener mDownloadProgress = new DownloadProcessListener();
	private MediaController controllor;
	private LinearLayout videoplay = null;
	private AlertDialog currentDialog;
	private String playurl;
	private int latestpos = 0;
	private boolean fileerror = false;
	/**
	 * Volatile because it is read and written both from UI callbacks and from the download
	 * listener's callbacks. False means the buffering overlay is showing, so touches go to the ad
	 * instead of the gestures.
	 */
	private volatile boolean isPlaying = false;
	/**
	 * Kind of dialog now open; the notify methods check it so the same dialog is not stacked
	 * twice.
	 */
	private DialogStatus dialogtype = DialogStatus.NO_DIALOG;
	/**
	 * Static so a later launch with a nonzero offset reuses the port returned by the last startup
	 * in this process.
	 */
	private static int port;

	private enum DialogStatus {
		NO_DIALOG, SPEEDDOWN_DIALOG, PLAYINTERRUPTED_DIALOG
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// /sdcard/download is renamed to download.tmp for the life of the activity, and onDestroy
		// renames it back.
		if (Utils.checkSDCard()) {
			File f = new File("/sdcard/download");
			f.renameTo(new File("/sdcard/download.tmp"));
		}
		Intent intent = getIntent();
		playurl = intent.getStringExtra("BUNDLE_PLAYURL");
		int offset = intent.getIntExtra("VIDEOOFFSET", 0);
		latestpos = offset;
		// The branches are exclusive, so a null URL only finishes and starts nothing.
		if (playurl == null)
			finish();
		else if (playurl.startsWith("\\")) {
			// 本地视频播放
			isPlaying = true;
			Uri mUri = Uri.parse(playurl);
			playHTTPURI(mUri);

		} else if (offset == 0) {
			// 建立视频缓冲服务
			HelperFactory.getInstance().getStreamingSvr().shutdown();
			// Any earlier server is shut down first; playback waits for onDownloadFinished after
			// prepareVideo(0) has buffered.
			port = HelperFactory.getInstance().getStreamingSvr().startup(playurl);
			HelperFactory.getInstance().getStreamingSvr().setListener(mDownloadProgress);
			HelperFactory.getInstance().getStreamingSvr().prepareVideo(0);

		} else {
			// 直接流式播放
			isPlaying = true;
			HelperFactory.getInstance().getStreamingSvr().setServe(true);
			// An offset is taken to mean the server is already running on the stored port, so
			// serving is switched on and playback starts at latestpos.
			Uri mUri = Uri.parse("http://127.0.0.1:" + port + "/" + System.currentTimeMillis() + ".3gp");
			playHTTPURI(mUri);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// controllor stays null until the playback layout is inflated, as it is during buffering
		// in the offset-zero path.
		if (controllor != null) {
			if (controllor.getmPlayer() != null) {
				if (controllor.getmPlayer().isPlaying()) {
					controllor.getmPlayer().pause();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses any open dialog before the activity goes away.
		clearNotification();
		if (Utils.checkSDCard()) {
			File f = new File("/sdcard/download.tmp");
			f.renameTo(new File("/sdcard/download"));
		}
		super.onDestroy();
	}

	private void inflateplayNset() {

		// The playback layout is inflated once and reused on later calls, but controllers are
		// rebuilt each time.
		if (videoplay == null)
			videoplay = (LinearLayout) getLayoutInflater().inflate(R.layout.playinterface, null);
		setContentView(videoplay);
		prepareCntrs();
	}

	private void inflatebufferNset() {
		// A new overlay is inflated on each call, and isPlaying is reset so touches reach the ad
		// handler while it shows.
		videobuffering = (FrameLayout) getLayoutInflater().inflate(R.layout.videobuffer, null);
		TextView txt = (TextView) videobuffering.findViewById(R.id.txt_progress);
		ProgressBar pr = (ProgressBar) videobuffering.findViewById(R.id.progress);
		isPlaying = false;
		txt.setText("正在缓冲...");
		pr.setProgress(0);
		pr.invalidate();
		// The ad image is shown only when the ad helper says before-play ads are on.
		if (HelperFactory.getInstance().getADHelper().isPlayADon()) {
			BitmapDrawable bd = HelperFactory.getInstance().getADHelper().getBeforePlayDrawable();
			ImageView bg = (ImageView) videobuffering.findViewById(R.id.bgdrawable);
			bg.setImageDrawable(bd);
		}
	}

	public void prepareCntrs() {
		VideoView vv = (VideoView) findViewById(R.id.playingvideo);
		// A fresh controller is attached with this activity as prepared, error and completion
		// listener.
		controllor = new MediaController(this);
		vv.setMediaController(controllor);
		vv.setOnPreparedListener(this);
		vv.setOnErrorListener(this);
		vv.setOnCompletionListener(this);
		vv.setGestureDetector(new GestureDetector(new DisplaySwitch()));
	}

	public void playHTTPURI(Uri uri) {
		inflateplayNset();
		VideoView vv = (VideoView) findViewById(R.id.playingvideo);
		if (uri != null) {
			// latestpos is passed as the start offset, so an offset launch resumes where the
			// intent asked.
			vv.setVideoUri(uri, latestpos);
		}
	}

	@Override
	public void addWindow() {
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (videobuffering != null) {
			// Drops the previous overlay first so only one stays attached to the window manager.
			removeWindow();
		}
		inflatebufferNset();
		videobuffering.setVisibility(View.VISIBLE);
		// The view is added from the getInvalidate handler. FLAG_NOT_FOCUSABLE leaves key events
		// such as BACK with the activity.
		getInvalidate().post(new Runnable() {

			public void run() {
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
						WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				mWindowManager.addView(videobuffering, lp);

			}
		});
	}

	@Override
	public void removeWindow() {
		if (videobuffering != null) {
			try {
				videobuffering.setVisibility(View.INVISIBLE);
				// Any failure is printed and ignored; WindowManager throws, for example, when the
				// view is not attached.
				mWindowManager.removeView(videobuffering);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Same body as removeWindow for callers that hold no instance.
	 */
	public static void removeWindowStatic() {
		if (videobuffering != null) {
			try {
				videobuffering.setVisibility(View.INVISIBLE);
				mWindowManager.removeView(videobuffering);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public void onPrepared(MediaPlayer mp) {
		// Preparation ends buffering, so the overlay is removed first.
		removeWindow();
		float h = mp.getVideoHeight();
		float w = mp.getVideoWidth();
		// Width over height picks the mode: 1280x720 gives 1.778, within 0.2 of 1.77, so 16:9;
		// 640x480 gives 1.333, so 4:3. Ratios 1.57 to 1.97 count as 16:9 and 1.13 to 1.53 as 4:3.
		// Others, or NaN from a zero size, leave the display as it is.
		if (Math.abs(w / h - 1.77) < 0.2) {
			// 16：9视频
			InitialResizer i = new InitialResizer();
			i.init_state = Constants.DISPLAY16_9;
			i.start();

		} else if (Math.abs(w / h - 1.33) < 0.2) {
			// 4:3视频
			InitialResizer i = new InitialResizer();
			i.init_state = Constants.DISPLAY4_3;
			i.start();
		}

	}

	/**
	 * Double tap toggles the controller's display mode; single tap shows or hides the media
	 * controls.
	 */
	public class DisplaySwitch extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			controllor.toggleDisplay();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			VideoView vv = (VideoView) findViewById(R.id.playingvideo);
			vv.toggleMediaControlsVisiblity();
			return true;
		}

	}

	public void setFullRawDisplay() {
		VideoView vv = (VideoView) findViewById(R.id.playingvideo);
		Display display = getWindowManager().getDefaultDisplay();
		// Stretches the video to the display's width and height, ignoring its aspect ratio.
		vv.setVideoScale(display.getWidth(), display.getHeight());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	public void setOriginalDisplay() {
		VideoView vv = (VideoView) findViewById(R.id.playingvideo);
		vv.restoreScale();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Polls every 500 until playback has passed 100, then posts the chosen mode to the handler. It
	 * checks at most ten times (sleeptime 0 to 4500) and gives up after about 5000 without
	 * resizing.
	 */
	private class InitialResizer extends Thread {
		private int init_state;

		@Override
		public void run() {
			VideoView vv = (VideoView) findViewById(R.id.playingvideo);

			int sleeptime = 0;
			while (sleeptime < 5000) {
				if (vv.getCurrentPosition() > 100) {
					if (init_state == Constants.DISPLAY16_9) {
						getInvalidate().post(new Runnable() {

							public void run() {
								controllor.setFull16_9();
							}
						});

					} else if (init_state == Constants.DISPLAY4_3) {
						getInvalidate().post(new Runnable() {

							public void run() {
								controllor.setFull4_3();
							}
						});
					}
					break;

				} else {
					sleeptime += 500;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While buffering, a touch opens the ad's URL in a browser and finishes, but only if the
		// ad is clickable and its URL is longer than four characters. All touches are consumed.
		if (isPlaying)
			mGestureDetector.onTouchEvent(event);
		else {
			PlayBeforeAd current = HelperFactory.getInstance().getADHelper().getbeforePlayADsetting();
			if (current != null) {
				if (current.getClickflag()) {
					if (current.getAdvurl() != null && current.getAdvurl().length() > 4) {
						if (!isFinishing()) {
							HelperFactory.getInstance().getNav().intoBrowsers(this, current.getAdvurl());
							finish();
						}

					}
				}

			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key removes the overlay; BACK also shuts down the streaming server before default
		// handling.
		removeWindow();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HelperFactory.getInstance().getStreamingSvr().shutdown();
		}
		return super.onKeyDown(keyCode, event);
	}

	private class DownloadProcessListener implements OnDownloadNotification {

		public void onDownloadError(DownloadVideo v) {

		}

		/**
		 * Buffering done: the dialog is cleared, serving is enabled, and playback starts on the
		 * handler at a path built from the current time.
		 */
		public void onDownloadFinished(DownloadVideo v) {
			isPlaying = true;
			clearNotification();
			HelperFactory.getInstance().getStreamingSvr().setServe(true);
			getInvalidate().post(new Runnable() {
				public void run() {
					Uri mUri = Uri.parse("http://127.0.0.1:" + port + "/" + System.currentTimeMillis() + ".3gp");
					playHTTPURI(mUri);
				}
			});

		}

		public void onDownloadProgress(DownloadVideo v) {
			if (!isPlaying) {
				// Checked only while buffering and once a file size is known. A nonzero speed
				// below 15 raises the speed-down dialog on the handler, while zero does not.
				if (v.filesize != 0) {
					long downloadspeed = HelperFactory.getInstance().getStreamingSvr().assist.getOverAllSpeed();
					if (downloadspeed < 15 && downloadspeed != 0) {
						getInvalidate().post(new Runnable() {
							public void run() {
								notifySpeedDown();
							}
						});

					}

				}
			}
		}

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Marks the error so onCompletion does not finish, and stops the server serving. Codes
		// other than the three handled ones get no dialog, and true is returned in every case.
		fileerror = true;
		HelperFactory.getInstance().getStreamingSvr().setServe(false);
		if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
			new AlertDialog.Builder(this).setTitle("视频无法流式播放").setMessage("视频无法流式播放，请下载后播放").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					}).setCancelable(false).show();

		} else if (what == Constants.EXTRA_BUFFER_REQUIRED) {
			notifyPlayInterrupted();
		} else if (extra == Constants.PVMFErrCorrupt || extra == Constants.PVMFFailure) {
			new AlertDialog.Builder(this).setTitle("未知错误" + "(" + what + ")").setMessage("视频无法通过网络播放，文件错误").setPositiveButton(
					"确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					}).setCancelable(false).show();

		}
		return true;
	}

	public void onCompletion(MediaPlayer mp) {
		if (!fileerror)
			finish();
		// The wake lock is released whether or not the activity finishes.
		VideoView.wakeLock.release();
	}

	/**
	 * Dismisses and forgets the current dialog so the next notify call starts from NO_DIALOG.
	 */
	private void clearNotification() {

		if (currentDialog != null)
			currentDialog.dismiss();
		currentDialog = null;
		dialogtype = DialogStatus.NO_DIALOG;
	}

	private synchronized void notifySpeedDown() {
		// Skipped when this dialog is already open, playback has begun, or the activity is
		// finishing.
		if (dialogtype == DialogStatus.SPEEDDOWN_DIALOG || isPlaying)
			return;
		if (isFinishing())
			return;
		clearNotification();
		dialogtype = DialogStatus.SPEEDDOWN_DIALOG;
		VideoView vv = (VideoView) findViewById(R.id.playingvideo);
		// Seeking is turned off while the network is slow; continuing only closes the dialog.
		if (vv != null)
			vv.setSeekable(false);
		currentDialog = new AlertDialog.Builder(this).setTitle("网速过慢").setMessage("您的网速目前比较缓慢，在线播放将不能进行拖拽操作，请您谅解")
				.setPositiveButton("继续在线播放", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).show();

	}

	private synchronized void notifyPlayInterrupted() {
		if (dialogtype == DialogStatus.PLAYINTERRUPTED_DIALOG || isPlaying)
			return;
		if (isFinishing())
			return;
		clearNotification();
		dialogtype = DialogStatus.PLAYINTERRUPTED_DIALOG;
		// Not cancelable, so the user must choose between downloading and stopping.
		currentDialog = new AlertDialog.Builder(this).setTitle("网速过慢").setMessage("您的网速过于缓慢，无法在线播放，建议您下载播放")
				.setPositiveButton("下载播放", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
						Intent msgintent = getIntent();
						Object extra = msgintent.getSerializableExtra("PROPERTY_VIDEO");
						// A Video extra is queued as it is; otherwise the id comes from the News
						// or TvAnim extra, the name from a News title, and the download address is
						// the URL being played.
						Video video = extra instanceof Video ? (Video) extra : new Video();
						if (!(extra instanceof Video)) {
							// A pushed news item or a series episode: the address being played is queued.
							video.setVideoid(extra instanceof News ? ((News) extra).getVideoid() : ((TvAnim) extra).getVideoid());
							video.setName(extra instanceof News ? ((News) extra).getTitle() : null);
							video.setDownloadurl264(playurl);
						}
						DownloadVideo dv = HelperFactory.getInstance().getVideoDownload().statDownloadVideo(video);
						// An already completed download opens the downloaded list; an unknown one
						// is added first; in both other cases the downloading list opens.
						if (dv != null && "VIDEO_COMPLETED".equals(dv.status))
							HelperFactory.getInstance().getNav().browseDownloaded(PlayBufferedVideoActivity.this);
						else if (dv == null) {
							HelperFactory.getInstance().getVideoDownload().addDownloadVideo(video);

							HelperFactory.getInstance().getNav().browseDownloading(PlayBufferedVideoActivity.this);
						} else
							HelperFactory.getInstance().getNav().browseDownloading(PlayBufferedVideoActivity.this);
					}
				}).setNegativeButton("取消播放", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).setCancelable(false).show();

	}
}
