/*
 * Runs advert APK downloads as a started service and shows each one as a status-bar notification.
 * The static download() entry point checks the network first. If offline it shows a toast, on
 * mobile data it asks the user to confirm, and on Wi‑Fi it goes straight to startWithAdvert().
 * That intent reaches onStartCommand(), and handleIntent() queues at most five requests and hands
 * each to the downloader with a DownloadCallback. updateProgress(), notifySuccess() and
 * notifyFail() then update the notification kept for that request. requestList and notifications
 * share the same request keys, and the service stops itself through stopIfIdle() once requestList
 * is empty.
 */
package cn.ixletro.android.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.ixletro.android.R;
import cn.ixletro.android.data.AdvertiseStore;
import cn.ixletro.android.util.FileNameUtil;
import cn.ixletro.android.util.AppLog;
import cn.ixletro.android.util.NetworkUtil;
import cn.ixletro.android.util.ScreenUtil;
import cn.ixletro.android.util.StorageConfig;
import cn.ixletro.android.model.AdvertiseNew;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Requests are matched with equals (indexOf, remove, map lookups), so the same request object
 * identifies one download across the list, the notification map and the notification id.
 */
public class DownloadService extends Service {

	/** Key of download url. */
	private static final String KEY_DOWNLOAD_URL = "url_download";

	/** Key of download advert id. */
	private static final String KEY_DOWNLOAD_ADVERT_ID = "id_adv_download";

	/** Key of download advert name. */
	private static final String KEY_DOWNLOAD_ADVERT_NAME = "name_adv_download";

	/** Key of delete flag. */
	private static final String KEY_IS_REMOVE = "is_delete";

	/** Holder of download requests. */
	private List requestList;

	/** Holder of download notifications. */
	private HashMap notifications;

	/** Default system notification service. */
	private NotificationManager notificationManager;

	/** Downloader implementation. */
	private b.a.a.j downloader;

	/** Handler used to runs a message in UI thread. */
	private Handler handler;

	/**
	 * Packs a request back into the same extras that handleIntent reads. With isDelete false, a
	 * tap re-sends the start intent, which restarts a request that is not downloading. With
	 * isDelete true, handleIntent removes the request instead.
	 */
	private Intent buildIntent(DownloadRequest request, boolean isDelete) {
		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra(KEY_DOWNLOAD_URL, request.url);
		intent.putExtra(KEY_DOWNLOAD_ADVERT_ID, request.advertId);
		intent.putExtra(KEY_DOWNLOAD_ADVERT_NAME, request.name);
		intent.putExtra(KEY_IS_REMOVE, isDelete);
		return intent;
	}

	/**
	 * Stop the service when no more requests.
	 */
	private void stopIfIdle() {
		// Called after every removal and whenever an intent carries no usable url or id, so the
		// service only stops when nothing is queued.
		if (requestList.isEmpty()) {
			stopSelf();
		}
	}

	/**
	 * Show a message. Just a simple wrapper of Handler.post.
	 */
	private void showToast(int msgId) {
		// Goes through the Handler created in onCreate, which is bound to the main thread, so the
		// toast can be requested from any thread.
		handler.post(new ShowMessageTask(this, msgId));
	}

	/**
	 * Launch the download service.
	 */
	public static void launch(Context ctx) {
		// Sends no extras, so handleIntent sees an empty url and only calls stopIfIdle.
		ctx.startService(new Intent(ctx, DownloadService.class));
	}

	/**
	 * Try to download a advert.
	 */
	public static void download(Context ctx, AdvertiseNew adv) {
		// Adverts without an APK path or an id are ignored silently.
		if (adv != null && !TextUtils.isEmpty(adv.apkpath)
				&& !TextUtils.isEmpty(adv.id)) {
			if (!NetworkUtil.isNetworkAvailable(ctx)) {
				ScreenUtil.showToast(ctx, R.string.adv_download_offline);
			} else if (!NetworkUtil.isWifiConnected(ctx)) {
				// On mobile data the user is asked first; the confirm listener receives the
				// context and the advert.
				ScreenUtil.showConfirmDialog(ctx, new DownloadConfirmListener(ctx, adv),
						new DownloadCancelListener());
			} else {
				startWithAdvert(ctx, adv);
			}
		}
	}

	/**
	 * Try to make a download request into wait queue.
	 */
	private void handleIntent(Intent intent) {
		// A null intent arrives when the system restarts the service; in that case every queued
		// request that is not running is started again.
		if (intent != null) {
			String url = intent.getStringExtra(KEY_DOWNLOAD_URL);
			String advId = intent.getStringExtra(KEY_DOWNLOAD_ADVERT_ID);
			String advName = intent.getStringExtra(KEY_DOWNLOAD_ADVERT_NAME);
			boolean isDelete = intent.getBooleanExtra(KEY_IS_REMOVE, false);
			AppLog.debug("download service download isDelete = " + isDelete);
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(advId)) {
				DownloadRequest request = new DownloadRequest(url, advId,
						advName, true);// add a new download
				// The delete flag comes from a notification's deleteIntent, i.e. the user
				// dismissed it.
				if (isDelete) {
					removeRequest(request);
					return;
				}
				// check duplicated url
				int index = requestList.indexOf(request);
				if (index == -1) {
					// Caps the queue at five distinct requests; a sixth new url shows a toast and
					// is dropped, not queued.
					if (requestList.size() >= 5) {
						showToast(R.string.download_maximum_reached);
					} else {
						requestList.add(request);
						startDownload(request);
					}
				} else {
					// A duplicate that is already running is ignored; one that stopped (for
					// example after notifyFail) is started again.
					if (!((DownloadRequest) requestList.get(index)).isDownloading) {
						startDownload((DownloadRequest) requestList.get(index));
					}
				}
			} else {
				stopIfIdle();
			}
		} else {
			if (!requestList.isEmpty()) {
				Iterator it = requestList.iterator();
				while (it.hasNext()) {
					DownloadRequest req = (DownloadRequest) it.next();
					if (!req.isDownloading) {
						startDownload(req);
					}
				}
			} else {
				stopIfIdle();
			}
		}
	}

	/**
	 * Actually try to execute a download task.
	 */
	private void startDownload(DownloadRequest request) {
		// The download directory is created on demand before each start.
		File dir = new File(StorageConfig.downloadDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The target path is the download directory plus the file name derived from the url.
		String local = StorageConfig.downloadDir + "/"
				+ FileNameUtil.getFileName(request.url);
		// notifyStart runs before the downloader call, so isDownloading is true and the
		// notification exists before any progress is reported.
		notifyStart(request);
		downloader.a(request.url, local, true,
				new DownloadCallback(this, request, local));
	}

	/**
	 * show download progress
	 */
	void updateProgress(DownloadRequest request, int progress) {
		// The value is stored on the request so a rebuilt notification in showNotification starts
		// from the last progress.
		request.progress = progress;
		Notification notify = (Notification) notifications.get(request);
		if (notify != null && notify.contentView != null
				&& notify.contentView != null) {
			// Progress is drawn against a maximum of 100; for example, 42 shows "42%" and a bar at
			// 42/100.
			notify.contentView.setTextViewText(R.id.download_progress_text,
					progress + "%");
			notify.contentView.setProgressBar(R.id.download_progress_bar, 100,
					progress, false);
			// Lights only, so repeated progress updates don't replay the sound and vibration of
			// the first DEFAULT_ALL notification.
			notify.defaults = Notification.DEFAULT_LIGHTS;
			notificationManager.notify(request.notificationId(), notify);
		}
	}

	/**
	 * When isRecord is false, the download is recorded in AdvertiseStore first. Then the
	 * notification is cancelled, the APK is handed to the installer, and the request is removed,
	 * which may stop the service.
	 */
	final void notifySuccess(DownloadRequest request, File f, boolean isRecord) {
		if (!isRecord) {
			AdvertiseStore.getInstance(this).recordDownload(request.advertId);
		}
		request.isDownloading = false;
		notificationManager.cancel(request.notificationId());
		NetworkUtil.installApk(this, f, true);
		removeRequest(request);
		AppLog.debug("download service notifySuccess! url = " + request.url
				+ ", request size = " + requestList.size());
	}

	/**
	 * Add or update the a download request's notification.
	 */
	private void showNotification(DownloadRequest request) {
		// The first call builds the notification and stores it in the map; later calls for the
		// same request reuse it.
		Notification notify;
		if (!notifications.containsKey(request)) {
			notify = new Notification();
			notify.icon = R.drawable.download_notification;
			notify.tickerText = getString(R.string.download_notification);
			notify.when = System.currentTimeMillis();
			notify.defaults = Notification.DEFAULT_ALL;
			// The ongoing flag keeps the user from dismissing it while downloading; notifyFail
			// clears it, so a dismissal, and with it the deleteIntent, is only possible after a
			// failure.
			notify.flags = Notification.FLAG_ONGOING_EVENT;
			// one request code per request and intent: equal codes would make one PendingIntent of both
			notify.contentIntent = PendingIntent.getService(this, request.notificationId() * 2,
					buildIntent(request, false), PendingIntent.FLAG_UPDATE_CURRENT);
			notify.deleteIntent = PendingIntent.getService(this, request.notificationId() * 2 + 1,
					buildIntent(request, true), PendingIntent.FLAG_UPDATE_CURRENT);
			notify.contentView = new RemoteViews(getPackageName(),
					R.layout.statusbar_progress);
			notify.contentView.setTextViewText(R.id.download_title,
					request.name == null ? FileNameUtil
							.getFileName(request.url) : request.name);
			notify.contentView.setTextViewText(R.id.download_status,
					getString(R.string.download_is_downloading));
			notify.contentView.setTextViewText(R.id.download_progress_text,
					request.progress + "%");
			notify.contentView.setProgressBar(R.id.download_progress_bar, 100,
					request.progress, false);
			notifications.put(request, notify);
		} else {
			// Restores the ongoing flag and the "downloading" status that notifyFail changed when
			// a failed request is restarted.
			notify = (Notification) notifications.get(request);
			notify.flags = Notification.FLAG_ONGOING_EVENT;
			notify.contentView.setTextViewText(R.id.download_status,
					getString(R.string.download_is_downloading));
		}
		notificationManager.notify(request.notificationId(), notify);
	}

	/**
	 * Start to download a advert.
	 */
	static void startWithAdvert(Context ctx, AdvertiseNew adv) {
		// Sends the advert's url, id and name without any network check; download() calls it only
		// after the Wi‑Fi check.
		Intent intent = new Intent(ctx, DownloadService.class);
		intent.putExtra(KEY_DOWNLOAD_URL, adv.apkpath);
		intent.putExtra(KEY_DOWNLOAD_ADVERT_ID, adv.id);
		intent.putExtra(KEY_DOWNLOAD_ADVERT_NAME, adv.name);
		ctx.startService(intent);
	}

	private void notifyStart(DownloadRequest request) {
		request.isDownloading = true;
		showNotification(request);
		AppLog.debug("download service notifyStart! url = " + request.url);
	}

	/**
	 * Marks the request as stopped so a tap on the notification can restart it, and makes the
	 * notification dismissable; the request itself stays queued.
	 */
	final void notifyFail(DownloadRequest request) {
		request.isDownloading = false;
		Notification notify = (Notification) notifications.get(request);
		if (notify != null && notify.contentView != null
				&& notify.contentView != null) {
			notify.contentView.setTextViewText(R.id.download_status,
					getString(R.string.download_fail));
			notify.flags &= ~Notification.FLAG_ONGOING_EVENT;
			notify.defaults = Notification.DEFAULT_LIGHTS;
			notificationManager.notify(request.notificationId(), notify);
		}
		AppLog.debug("download service notifyFail! url = " + request.url
				+ ", request size = " + requestList.size());
	}

	private void removeRequest(DownloadRequest request) {
		// Clears both structures that are keyed by the request; the notification itself is
		// cancelled only in notifySuccess.
		requestList.remove(request);
		notifications.remove(request);
		// stop this service if no other task.
		stopIfIdle();
	}

	// _________________________________________________
	// service and task overrides

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven only by start intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		StorageConfig.init(this); // the notification's intents may start it before any screen set it
		// The request list is wrapped as a synchronized list; the notification map is a plain
		// HashMap.
		requestList = Collections.synchronizedList(new ArrayList());
		notifications = new HashMap();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		downloader = new b.a.a.j();
		// onCreate runs on the main thread, so this Handler posts to the main looper.
		handler = new Handler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLog.debug("download service onDestroy!");
		// continue download
		if (!requestList.isEmpty()) {
			launch(this);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.debug("download service onHandleIntent start! requestList size = "
				+ requestList.size() + ", intent = " + intent);
		handleIntent(intent);
		// The superclass decides the restart mode; a system restart is what delivers the null
		// intent handled above.
		return super.onStartCommand(intent, flags, startId);
	}
}
