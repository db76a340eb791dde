/*
 * Shows one pushed news item handed over in the launching intent: onCreate fills in the title,
 * date and description, and onResume sizes the picture. When the network is up and the play icon
 * is still hidden, onResume also starts getImageTask to fetch the picture. The task retries the
 * download each second, and on success shows the bitmap and reveals the play icon. Tapping that
 * icon leads through network and Wi-Fi checks to beforePlayDialog and video playback. Back, by
 * icon or key, always opens RootActivity and finishes this screen instead of returning to the
 * previous one.
 */
package cn.ixletro.android.activity.browse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.entity.News;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.InnerImageLoader;
import cn.ixletro.android.helper.PushNewsService;
import cn.ixletro.android.helper.ServerStub;

public class PushNewsActivity extends Activity {

	private ImageView imageViewNews;
	private ImageView imageViewPlay;
	private ProgressBar newsProgress;
	private Intent intent;
	private News news;
	private Drawable defdrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_news);
		intent = getIntent();
		// The launching intent must carry a News under PushNewsService.PUSH_NEWS_CONTENT; every
		// field below is read from it without a null check.
		news = (News) intent
				.getSerializableExtra(PushNewsService.PUSH_NEWS_CONTENT);
		TextView textViewTitle = (TextView) findViewById(R.id.news_title);
		TextView textViewDate = (TextView) findViewById(R.id.news_date);
		imageViewNews = (ImageView) findViewById(R.id.news_image);
		imageViewPlay = (ImageView) findViewById(R.id.news_play_pic);
		TextView textViewIntroduces = (TextView) findViewById(R.id.news_introduces);
		final ImageView imageViewBack = (ImageView) findViewById(R.id.back);
		newsProgress = (ProgressBar) findViewById(R.id.news_progress);
		imageViewBack.setOnClickListener(backListener);
		imageViewPlay.setOnClickListener(playListener);
		imageViewNews.setOnClickListener(downloadImageListener);
		textViewTitle.setText(news.getTitle());
		textViewDate.setText(news.getLasttime());
		// Two leading tabs indent the first line of the description.
		textViewIntroduces.setText("\t\t" + news.getDescription());
		defdrawable = getResources().getDrawable(R.drawable.img);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sizing runs on every resume before any download starts, so the image box already has its
		// final size when a bitmap is set.
		setImageSize(imageViewNews);
		// Once a download succeeds the play icon becomes visible, so this check keeps later
		// resumes from fetching the image again.
		if (PushNewsService.isNetworkAvailable(PushNewsActivity.this)
				&& imageViewPlay.getVisibility() == View.GONE) {
			new getImageTask().execute(new Integer[] { 0 });
		}
	}

	private OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startMainApp();
		}
	};

	private OnClickListener playListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (PushNewsService.isNetworkAvailable(PushNewsActivity.this)) {
				beforePlayDialog(news);
			} else {
				// With no connection, a dialog offers to open the system wireless settings instead
				// of playing.
				inflateWirelessSettings();
			}
		}
	};

	private OnClickListener downloadImageListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (PushNewsService.isNetworkAvailable(PushNewsActivity.this)) {
				// Tapping the picture starts a further download task; with no network the tap does
				// nothing.
				new getImageTask().execute(new Integer[] { 0 });
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here (returns true) after opening the main screen; other keys keep
		// their default handling.
		boolean finish = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startMainApp();
			finish = true;
		} else {
			finish = super.onKeyDown(keyCode, event);
		}
		return finish;
	}

	/**
	 * Sizes the picture box in pixels from the screen width alone. For example, 1080 and 480 pixel
	 * wide screens both get 460x250, while a 320 pixel wide screen gets 300x163.
	 */
	private void setImageSize(ImageView imageView) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		android.view.ViewGroup.LayoutParams imageLp = imageView
				.getLayoutParams();
		if (screenWidth >= 720) {
			imageLp.width = 460;
			imageLp.height = 250;
		} else if (screenWidth >= 400 && screenWidth < 720) {
			imageLp.width = 460;
			imageLp.height = 250;
		} else {
			imageLp.width = 300;
			imageLp.height = 163;
		}
		imageView.setLayoutParams(imageLp);
	}

	/**
	 * Shows a "no network connection" notice whose positive button opens the system wireless
	 * settings and whose negative button just closes it.
	 */
	private void inflateWirelessSettings() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setIcon(R.drawable.smallicon);
		builder.setMessage("目前无网络连接");
		builder.setPositiveButton("网络设置",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(intent);
					}
				});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Downloads the news picture off the main thread while the progress bar is shown;
	 * onPostExecute runs on the UI thread and touches the views only when a bitmap came back.
	 */
	class getImageTask extends AsyncTask<Integer, Integer, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			newsProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			Bitmap newsBitmap = null;
			byte[] imagebyte = null;
			try {
				// keep retrying each second until the image bytes arrive or the screen closes
				while (!isFinishing()) {
					imagebyte = InnerImageLoader.loadByteFromUrl(news
							.getPicurl());
					if (imagebyte != null) {
						break;
					}
					Thread.sleep(1000);
				}
				// If the loop ended because the screen is finishing, imagebyte is still null and
				// the task returns null.
				if (imagebyte != null) {
					newsBitmap = BitmapFactory.decodeByteArray(imagebyte, 0,
							imagebyte.length);
				}
			} catch (InterruptedException e) {
				// An interrupt can only come from the sleep, when imagebyte is still null, so null
				// is returned.
				e.printStackTrace();
			}
			return newsBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// On a null result (no bytes, or bytes BitmapFactory cannot decode) the progress bar
			// stays visible and the play icon stays as it was.
			if (result != null) {
				newsProgress.setVisibility(View.GONE);
				imageViewNews.setImageBitmap(result);
				imageViewPlay.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The quality dialog appears only off Wi-Fi and only when getPlayurlhlt is present; its
	 * buttons play getPlayurlhlt, getPlayurlht and getPlayurlsm. Otherwise getPlayurlhlt is played
	 * directly, or the first of getPlayurlht and getPlayurlsm present when it is absent.
	 */
	private void beforePlayDialog(final News news) {
		if (!ServerStub.isWifiConnected(PushNewsActivity.this)
				&& news.getPlayurlhlt() != null) {
			new AlertDialog.Builder(PushNewsActivity.this)
					.setTitle("清晰度选择")
					.setMessage("请选择适合您的清晰度")
					.setIcon(R.drawable.smallicon)
					.setPositiveButton("高清版",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									HelperFactory
											.getInstance()
											.getNav()
											.playVideoinVideoView2(
													PushNewsActivity.this,
													news.getPlayurlhlt(), news);
								}
							})
					.setNeutralButton("清晰版",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									HelperFactory
											.getInstance()
											.getNav()
											.playVideoinVideoView2(
													PushNewsActivity.this,
													news.getPlayurlht(), news);
								}
							})
					.setNegativeButton("流畅版",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									HelperFactory
											.getInstance()
											.getNav()
											.playVideoinVideoView2(
													PushNewsActivity.this,
													news.getPlayurlsm(), news);
								}
							}).show();
		} else {
			HelperFactory.getInstance().getNav()
					.playVideoinVideoView2(PushNewsActivity.this, news.getPlayurlhlt() != null ? news.getPlayurlhlt()
							: news.getPlayurlht() != null ? news.getPlayurlht() : news.getPlayurlsm(), news);
		}
	}

	/**
	 * Starts RootActivity by explicit component with the launcher action and category, then
	 * finishes this activity so it is not left on the back stack.
	 */
	private void startMainApp() {
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		final ComponentName cn = new ComponentName(
				"cn.ixletro.android.activity",
				"cn.ixletro.android.activity.RootActivity");
		mainIntent.setComponent(cn);
		startActivity(mainIntent);
		finish();
	}
}
