/*
 * Service that polls the server for a pushed news item and posts a notification for each new one.
 * onCreate starts CheckServer, which loops while the push_key preference is on and the service has
 * not been destroyed. During each round between 8:00 and 21:59 local time, when a network is
 * available, isPushNews fetches the propush XML. It compares that news id with the one last stored
 * in shared preferences; on a change, it stores the new id, and getPushContent fetches the
 * pushcontent XML and shows a notification that opens PushNewsActivity. The thread then sleeps for
 * the interval chosen by the check_time preference.
 */
package cn.ixletro.android.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.preference.PreferenceManager;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.activity.browse.PushNewsActivity;
import cn.ixletro.android.entity.News;
import cn.ixletro.android.helper.xml.NewsHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushNewsService extends Service {

	private static String TAG = "pushNewsService";
	private Thread checkServer;
	private int notificationId = 0;
	/**
	 * Static and set in onCreate, so it points at the most recently created service.
	 */
	public static Context context;
	private static String NEWSID = "newsid";
	/**
	 * Modes for idForFile: 0 stores an id and 1 reads it.
	 */
	public static int PRE_MODE_PUT = 0;
	public static int PRE_MODE_GET = 1;
	public static String PUSH_NEWS_CONTENT = "pushNewsContent";
	/**
	 * volatile so that CheckServer sees the write made by onDestroy on another thread.
	 */
	private volatile boolean isinterrupt = false;
	private static int SLEEP_TIME_30 = 30 * 60 * 1000;
	private static int SLEEP_TIME_60 = 60 * 60 * 1000;
	private static int SLEEP_TIME_120 = 120 * 60 * 1000;
	private static int SLEEP_TIME_240 = 240 * 60 * 1000;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		if (checkServer == null) {
			checkServer = new CheckServer();
		}
		isinterrupt = false;
		checkServer.start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	public static void startPush(Context context) {
		context.startService(new Intent(context, PushNewsService.class));
	}

	public static void stopPush(Context context) {
		context.stopService(new Intent(context, PushNewsService.class));
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	private class CheckServer extends Thread {

		public void run() {
			// Both conditions are checked only between sleeps, so after a stop the thread can run
			// on for up to a whole interval (up to 240 minutes).
			while (getTogglePush() && !isinterrupt) {
				if (isPushTime()) {
					if (isPushNews()) {
						if (isNetworkAvailable(getApplicationContext())) {
							getPushContent();
						}
					}
				}
				// old and now start equal, and the inner loop sleeps only the remaining time, so
				// an interrupt just shortens one sleep call. For example, a 1,800,000 ms sleep cut
				// off at 600,000 ms then sleeps 1,200,000 ms more.
				long old = System.currentTimeMillis();
				long now = System.currentTimeMillis();
				int sleep = getSleepTime();
				while (now - old < sleep) {
					try {
						Thread.sleep(sleep - (now - old));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					now = System.currentTimeMillis();
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		isinterrupt = true;
		super.onDestroy();
	}

	private void getPushContent() {
		NewsHandler newsHandler = new NewsHandler();
		newsHandler = (NewsHandler) HelperFactory.getInstance().getServerStub()
				.XMLParse(getString(R.string.pushcontent), newsHandler, false);
		// XMLParse's result may be null or hold no news, and then nothing is shown.
		if (newsHandler != null && newsHandler.news != null)
			sendNotification(newsHandler.news);
	}

	private void sendNotification(News news) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.smallicon,
				"示例频道", System.currentTimeMillis());
		Intent intent = new Intent(getApplicationContext(),
				PushNewsActivity.class);
		intent.putExtra(PUSH_NEWS_CONTENT, news);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and replaces its
		// extras with the latest news.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(getApplicationContext(), "示例频道",
				(news.getTitle()), pendingIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The previous notification used notificationId. Cancelling it and posting under the next id
		// leaves only the latest one visible.
		manager.cancel(notificationId);
		notificationId = notificationId + 1;
		manager.notify(notificationId, notification);
	}

	private boolean isPushNews() {
		boolean isPush = false;
		if (isNetworkAvailable(getApplicationContext())) {
			NewsHandler newsHandler = new NewsHandler();
			newsHandler = (NewsHandler) HelperFactory.getInstance()
					.getServerStub()
					.XMLParse(getString(R.string.propush), newsHandler, false);
			if (newsHandler != null && newsHandler.news != null) {
				String newsId = newsHandler.news.getVideoid();
				if (newsId != null) {
					newsHandler.news.getEnable();
					// In read mode the id argument is ignored, and an id that was never stored
					// reads as "0".
					String oldNewsId = idForFile(PRE_MODE_GET, "-1",
							getApplicationContext());
					if (!newsId.equals(oldNewsId)) {
						idForFile(PRE_MODE_PUT, newsId, getApplicationContext());
						isPush = true;
					}
				}
			}
		}
		return isPush;
	}

	/**
	 * Strings of 14 or more characters become their first 13 plus "...", so a 20-character title
	 * becomes 16 characters; null stays null.
	 */
	public String handleString(String str) {
		if (str == null) {
			return null;
		} else {
			if (str.length() >= 14) {
				str = str.substring(0, 13) + "...";
				return str;
			} else {
				return str;
			}
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores or reads the last pushed id under the key NEWSID in a private preferences file of the
	 * same name; commit writes synchronously. Storing returns "-1", reading returns the stored id
	 * or "0", and any other mode returns "-1".
	 */
	public static String idForFile(int mode, String id, Context context) {
		SharedPreferences settings = context.getSharedPreferences(NEWSID,
				MODE_PRIVATE);
		switch (mode) {
		case 0:
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(NEWSID, id);
			editor.commit();
			return "-1";
		case 1:
			return settings.getString(NEWSID, "0");
		default:
			return "-1";
		}
	}

	private boolean isPushTime() {
		// HH gives 00 to 23 in the default time zone, so hours 8 through 21 qualify.
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		int hour = Integer.parseInt(sdf.format(new Date()));
		return hour >= 8 && hour < 22;
	}

	/**
	 * check_time codes 001 to 004 select 30, 60, 120 or 240 minutes, and any other value gives 30;
	 * 240 minutes is 14,400,000 ms, which fits in an int.
	 */
	private int getSleepTime() {
		int sleep = SLEEP_TIME_30;
		String checkTime = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("check_time", "001");
		if (checkTime.equals("001")) {
			sleep = SLEEP_TIME_30;
		} else if (checkTime.equals("002")) {
			sleep = SLEEP_TIME_60;
		} else if (checkTime.equals("003")) {
			sleep = SLEEP_TIME_120;
		} else if (checkTime.equals("004")) {
			sleep = SLEEP_TIME_240;
		} else {
			sleep = SLEEP_TIME_30;
		}
		return sleep;
	}

	private boolean getTogglePush() {
		// Push is on when the preference has never been set.
		return PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getBoolean("push_key", true);
	}
}
