/*
 * Drives advert APK downloads under Robolectric. network() sets the shadow connectivity state,
 * tapAdvert shows one advert in an AdvertiseLay and clicks its page, and a DownloadService is then
 * built from the recorded start intent and run against the portal stub. The tests read the click
 * and download counts from the advertise shared preferences, and the notifications looked up by
 * the URL's hashCode. They also check the install intent, the WiFi question, the offline toast,
 * the cap on kept requests, and retry and cancel through the notification's own pending intents.
 */
package cn.ixletro.android.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.ixletro.android.R;
import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.model.AdvertiseNew;
import cn.ixletro.android.ui.view.AdvertiseLay;
import cn.ixletro.android.util.StorageConfig;
import stubs.PortalServer;

/** Advert APK downloads: an advert's tap starts DownloadService, which fetches, records and installs the package. */
public class DownloadServiceTest extends AppTest {

	static final String APK = "http://int.m.videosite.example/apk/update.apk";
	/**
	 * Tests append a suffix to MISSING so each request has its own URL, and so its own
	 * notification id.
	 */
	static final String MISSING = "http://int.m.videosite.example/apk/missing";

	/** The active network: a ConnectivityManager type, or -1 for none. */
	public static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type clears the active network, so the app sees no connection. Otherwise a
		// connected NetworkInfo of that type is installed.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Shows the advert in an advert strip on a screen and taps it, as a user does. */
	public static Activity tapAdvert(AdvertiseNew adv) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdvertiseLay lay = new AdvertiseLay(host);
		host.setContentView(lay);
		ArrayList<AdvertiseNew> list = new ArrayList<AdvertiseNew>();
		list.add(adv);
		lay.setData(list);
		// Idling the main looper runs any work setData posted, so the pager's pages exist before
		// its first child is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup pager = (ViewGroup) lay.findViewById(R.id.viewPager);
		pager.measure(0, 0);
		pager.getChildAt(0).performClick();
		return host;
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static int clicks(String kind, String id) {
		// Counts are stored under kind_id, such as click_77; a key that was never written reads as
		// 0.
		return app().getSharedPreferences("advertise", 0).getInt(kind + "_" + id, 0);
	}

	private static Notification notification(String url) {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Each download's notification is expected under the URL's hashCode as its id. A null
		// result means nothing is posted for that URL.
		return shadowOf(nm).getNotification(url.hashCode());
	}

	private static String status(Notification n) {
		FrameLayout parent = new FrameLayout(app());
		// The notification's RemoteViews are inflated into a throwaway FrameLayout, only so the
		// download_status text can be read.
		return ((TextView) n.contentView.apply(app(), parent).findViewById(R.id.download_status)).getText().toString();
	}

	private static Intent intent(String url) {
		// Builds a service start the way an advert tap does, with a fixed advert id of 9 and no
		// name extra.
		return new Intent(app(), DownloadService.class).putExtra("url_download", url).putExtra("id_adv_download", "9");
	}

	@Test
	public void aTappedDownloadAdvertIsFetchedRecordedAndInstalled() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		PortalServer.mediaPieceMillis = 300;
		tapAdvert(new AdvertiseNew("77", "示例应用", null, APK));
		assertEquals(1, clicks("click", "77"));
		Intent start = shadowOf(app()).getNextStartedService();
		// Robolectric records service starts rather than running them. The recorded intent is
		// therefore taken, which consumes it, and the service is built and started from it by
		// hand.
		DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
		Notification progress = notification(APK);
		assertEquals(R.layout.statusbar_progress, progress.contentView.getLayoutId());
		assertEquals("正在下载…", status(progress));
		// While fetching, the notification is ongoing and cannot be swiped away; the failure test
		// checks that this flag is cleared.
		assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// The fetch runs off the main thread, and the install activity intent is the signal that
		// it has finished.
		waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(StorageConfig.downloadDir, "update.apk"), apk);
		// The saved file is named after the URL's last segment inside StorageConfig.downloadDir.
		// It must match the stub's media/update.apk byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(PortalServer.DEFAULT_DATA, "media/update.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		assertEquals(1, clicks("download", "77"));
		// After a success the notification is removed and the service has stopped itself; a
		// download count of 1 is recorded alongside.
		assertNull(notification(APK));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void withoutWifiTheUserIsAskedFirst() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		AdvertiseNew adv = new AdvertiseNew("78", "示例应用", null, APK);
		tapAdvert(adv);
		AlertDialog ask = latestAlert();
		assertEquals("当前不是WiFi网络，确定要下载吗？", message(ask));
		// Declining closes the dialog and starts no service. The second tap then accepts.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertNull(shadowOf(app()).getNextStartedService());

		tapAdvert(adv);
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(APK, start.getStringExtra("url_download"));
		assertEquals("78", start.getStringExtra("id_adv_download"));
		// Accepting starts the service with the URL, the advert id and the advert name as extras.
		assertEquals("示例应用", start.getStringExtra("name_adv_download"));
	}

	@Test
	public void offlineItOnlySaysSo() throws Exception {
		network(-1);
		tapAdvert(new AdvertiseNew("79", "示例应用", null, APK));
		// With no network there is only a toast and no service start, yet the tap still counts as
		// a click.
		assertEquals("网络不可用，无法下载", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedService());
		assertEquals(1, clicks("click", "79"));
	}

	@Test
	public void atMostFiveRequestsAreKept() throws Exception {
		ServiceController<DownloadService> c = Robolectric.buildService(DownloadService.class).create();
		// Six distinct missing URLs are started on one service instance. The sixth is refused with
		// the limit toast and gets no notification.
		for (int i = 1; i <= 6; i++) {
			c.withIntent(intent(MISSING + i + ".apk")).startCommand(0, i);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("同时下载的任务已达上限", ShadowToast.getTextOfLatestToast());
		assertNull(notification(MISSING + 6 + ".apk"));
		// The seventh start is sent only after the fifth request shows the failure text. Its
		// refusal therefore comes from the kept requests, not from work still in flight.
		waitUntil(() -> "下载失败".equals(status(notification(MISSING + 5 + ".apk"))));
		// failed requests still count
		c.withIntent(intent(MISSING + 7 + ".apk")).startCommand(0, 7);
		assertNull(notification(MISSING + 7 + ".apk"));
	}

	@Test
	public void aFailedDownloadIsRetriedFromItsNotificationAndClearingItCancelsTheRequest() throws Exception {
		// The HTTP proxy port is pointed at a socket that was opened and closed again, so nothing
		// listens there and the fetch fails. The previous value is put back in finally.
		String port = System.getProperty("http.proxyPort");
		ServiceController<DownloadService> c;
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			c = Robolectric.buildService(DownloadService.class, intent(APK)).create().startCommand(0, 1);
			waitUntil(() -> "下载失败".equals(status(notification(APK))));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		Notification failed = notification(APK);
		// A failed notification is no longer ongoing, and the service stays alive, holding the
		// request for a retry.
		assertEquals(0, failed.flags & Notification.FLAG_ONGOING_EVENT);
		assertFalse(shadowOf(c.get()).isStoppedBySelf());
		// Replaying the contentIntent's saved intent as a new start retries the same URL. With the
		// proxy port restored, the retry installs and the service then stops itself.
		c.withIntent(shadowOf(failed.contentIntent).getSavedIntent()).startCommand(0, 2);
		waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		assertEquals("update.apk", shadowOf(app()).getNextStartedActivity().getData().getLastPathSegment());
		assertTrue(shadowOf(c.get()).isStoppedBySelf());

		String url = MISSING + ".apk";
		c = Robolectric.buildService(DownloadService.class, intent(url)).create().startCommand(0, 1);
		waitUntil(() -> "下载失败".equals(status(notification(url))));
		// The deleteIntent is sent when the user clears the notification and carries is_delete.
		// Starting the service with it drops the failed request, and the service then stops
		// itself.
		Intent delete = shadowOf(notification(url).deleteIntent).getSavedIntent();
		assertTrue(delete.getBooleanExtra("is_delete", false));
		assertFalse(shadowOf(c.get()).isStoppedBySelf());
		c.withIntent(delete).startCommand(0, 2);
		assertTrue(shadowOf(c.get()).isStoppedBySelf());
	}
}
