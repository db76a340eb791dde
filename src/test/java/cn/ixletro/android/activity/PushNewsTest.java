/*
 * Drives the push news path under Robolectric: the local hour is set by changing the default time
 * zone, a PushNewsService is created from the intent the app started, and the test waits for its
 * notification before opening PushNewsActivity from it. Further tests open that screen directly
 * with a News extra to check picture loading and which play address is chosen. The zone and every
 * created service controller are kept in fields. The @Before and @After methods restore the zone
 * and destroy those services, so no test's hour or poll threads reach the next one.
 */
package cn.ixletro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cn.ixletro.android.activity.browse.PushNewsActivity;
import cn.ixletro.android.activity.play.PlayBufferedVideoActivity;
import cn.ixletro.android.entity.News;
import cn.ixletro.android.helper.PushNewsService;

/** Push news: the service polls the stand-in, notifies once per news id, and the news screen. */
public class PushNewsTest extends AppTest {

	/**
	 * Default zone saved before each test, because localHour replaces the JVM-wide default and
	 * later tests would otherwise read a shifted hour.
	 */
	private TimeZone zone;
	/**
	 * Every service controller a test creates is kept here so restoreZone can destroy each one
	 * after the test.
	 */
	private final List<ServiceController<PushNewsService>> services = new ArrayList<ServiceController<PushNewsService>>();

	@Before
	public void keepZone() {
		zone = TimeZone.getDefault();
	}

	@After
	public void restoreZone() {
		// Restored first, so the destroys below run with the zone the test began with.
		TimeZone.setDefault(zone);
		// destroyed services end their poll threads when these wake from their interval
		for (ServiceController<PushNewsService> c : services) {
			c.destroy();
		}
	}

	/** A zone where the local hour is now the given one, as the service reads the hour. */
	static void localHour(int hour) {
		// The current hour in UTC, which the offset is measured from.
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Java's % can return a negative number, so adding 24 and taking % again keeps the offset
		// within 0..23. For example, a wanted hour of 12 at 20 UTC gives (12 - 20) % 24 = -8, then
		// -8 + 24 = 16, then 16 % 24 = 16.
		int off = ((hour - utc) % 24 + 24) % 24;
		// Offsets above 12 are turned into their negative form, so the zone falls within
		// GMT-11..GMT+12. In the example, 16 becomes -8, and %+03d formats it as GMT-08:00, where
		// the local hour is 20 - 8 = 12.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", off > 12 ? off - 24 : off)));
	}

	/** Creates the service the app asked for with the intent it sent, as the system would. */
	private void runStartedService() {
		// Robolectric only records startService calls, so the intent the app sent is taken from
		// the application shadow. The assertion checks that it is for this service, not some
		// other.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushNewsService.class.getName(), started.getComponent().getClassName());
		// Building with that same intent and calling create() runs the service as the system
		// would. The controller is kept so it is destroyed after the test.
		services.add(Robolectric.buildService(PushNewsService.class, started).create());
	}

	static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification posted through the shadowed manager, in posting order, so index 0 is
		// the first.
		return shadowOf(nm).getAllNotifications();
	}

	/**
	 * Noon falls inside the service's notify hours, so the first poll posts exactly one
	 * notification. Its title and text are checked, then the screen is launched with the intent
	 * wrapped in its content PendingIntent, just as a tap on it would deliver.
	 */
	private PushNewsActivity openNewsFromNotification() throws Exception {
		localHour(12);
		startApp();
		runStartedService();
		waitUntil(() -> notifications().size() == 1);
		Notification n = notifications().get(0);
		assertEquals("示例频道", shadowOf(n).getContentTitle().toString());
		assertEquals("深海探秘", shadowOf(n).getContentText().toString());
		return launch(PushNewsActivity.class, shadowOf(n.contentIntent).getSavedIntent());
	}

	@Test
	public void newNewsNotifiesAndItsScreenPlaysTheNewsVideo() throws Exception {
		PushNewsActivity news = openNewsFromNotification();
		assertEquals("深海探秘", text(news.getWindow().getDecorView(), R.id.news_title));
		assertEquals("2012-05-25", text(news.getWindow().getDecorView(), R.id.news_date));
		assertTrue(text(news.getWindow().getDecorView(), R.id.news_introduces).contains("探访深海生物"));
		View play = news.findViewById(R.id.news_play_pic);
		// The play button appears only once the picture has loaded, so this waits for that instead
		// of for a fixed time.
		waitUntil(() -> play.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, news.findViewById(R.id.news_progress).getVisibility());
		ImageView picture = (ImageView) news.findViewById(R.id.news_image);
		// If the picture still came from the placeholder resource, no fetched picture was set.
		assertNotEquals(R.drawable.img, shadowOf(picture.getDrawable()).getCreatedFromResId());

		play.performClick();
		AlertDialog quality = latestAlert();
		assertEquals("请选择适合您的清晰度", message(quality));
		// The positive choice is the high quality, so the player gets the _hd address.
		quality.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The start may come from background work, so the test polls until an activity is queued.
		waitUntil(() -> shadowOf(news).peekNextStartedActivity() != null);
		Intent player = shadowOf(news).getNextStartedActivity();
		assertEquals(PlayBufferedVideoActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("http://wap.videoportal.example/v/1010_hd.3gp", player.getStringExtra("BUNDLE_PLAYURL"));

		// Back from this screen starts RootActivity and finishes the news screen, because it may
		// have been opened from a notification with nothing beneath it.
		news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(RootActivity.class.getName(),
				shadowOf(news).getNextStartedActivity().getComponent().getClassName());
		assertTrue(news.isFinishing());
	}

	@Test
	public void offlinePlayOffersTheWirelessSettings() throws Exception {
		PushNewsActivity news = openNewsFromNotification();
		ConnectivityManager cm = (ConnectivityManager) news.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen treat itself as offline when play is tapped.
		shadowOf(cm).setActiveNetworkInfo(null);
		news.findViewById(R.id.news_play_pic).performClick();
		AlertDialog offline = latestAlert();
		assertEquals("目前无网络连接", message(offline));
		offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(news).peekNextStartedActivity() != null);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(news).getNextStartedActivity().getAction());
	}

	private static final String PICTURE = "http://wap.videoportal.example/img/blue.png";

	/** The stand-in's news 1010 with the given picture and high-quality addresses. */
	private static PushNewsActivity openNews(String picurl, String hlt) {
		// All three quality addresses share this prefix and differ only by suffix. The
		// high-quality one is passed separately as hlt, so a test can leave it null.
		String v = "http://wap.videoportal.example/v/1010";
		News n = new News("1010", "深海探秘", "海洋纪录片", picurl, v + "_sm.3gp", v + "_qv.3gp", hlt,
				"00:50:00", "2012-05-25", "395K", "0", "1");
		// Opens the screen with a News extra built here, skipping the service, so picture and
		// quality cases can be set up directly.
		return launch(PushNewsActivity.class, new Intent().putExtra(PushNewsService.PUSH_NEWS_CONTENT, n));
	}

	@Test
	public void aNewsWithoutPictureHoldsBackNoLaterPicture() throws Exception {
		// A news with no picture is opened and closed first. The next screen must still load its
		// own picture, which shows that the earlier screen leaves nothing pending that keeps it
		// from loading.
		PushNewsActivity without = openNews(null, null);
		without.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		PushNewsActivity with = openNews(PICTURE, null);
		waitUntil(() -> with.findViewById(R.id.news_play_pic).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, with.findViewById(R.id.news_progress).getVisibility());
	}

	@Test
	public void offWifiWithoutTheHighQualityAddressPlaysTheNextQuality() throws Exception {
		// With hlt null, the tap goes straight to a started player (no dialog is clicked here),
		// and the expected address is the _qv one.
		PushNewsActivity news = openNews(PICTURE, null);
		news.findViewById(R.id.news_play_pic).performClick();
		waitUntil(() -> shadowOf(news).peekNextStartedActivity() != null);
		assertEquals("http://wap.videoportal.example/v/1010_qv.3gp",
				shadowOf(news).getNextStartedActivity().getStringExtra("BUNDLE_PLAYURL"));
	}

	/** The service's poll threads, and whether all of them sleep out their interval. */
	static int pollers(boolean asleep) {
		// Counts poll threads by their class name across every live thread in the JVM, not just
		// those from this test.
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			StackTraceElement[] at = t.getStackTrace();
			// With asleep false, every CheckServer thread counts. With asleep true, a thread
			// counts only if its top frame is a sleep method, that is, it has finished a poll and
			// is waiting out its interval. A thread with an empty trace is not counted as asleep.
			n += t.getClass().getName().endsWith("PushNewsService$CheckServer")
					&& (!asleep || at.length > 0 && at[0].getMethodName().startsWith("sleep")) ? 1 : 0;
		}
		return n;
	}

	private void pollOnce() throws Exception {
		// Taken before creating the service, so the wait below can tell its new thread from older
		// ones still alive.
		int before = pollers(false);
		services.add(Robolectric.buildService(PushNewsService.class).create());
		// Done once a new poll thread exists and every poll thread is asleep. At that point the
		// new thread has finished its first poll, and any notification it would post has been
		// posted.
		waitUntil(() -> pollers(false) > before && pollers(true) == pollers(false));
	}

	@Test
	public void anIdSeenBeforeOrAPollOutsideTheHoursDoesNotNotify() throws Exception {
		localHour(12);
		startApp();
		runStartedService();
		waitUntil(() -> notifications().size() == 1);
		Context app = RuntimeEnvironment.getApplication();
		// The stored last-notified id, read with "-1" as the fallback. After the first
		// notification it is the news id.
		assertEquals("1010", PushNewsService.idForFile(PushNewsService.PRE_MODE_GET, "-1", app));
		// The first service's thread must be asleep before pollOnce takes its count, or that
		// thread could be counted as the new one.
		waitUntil(() -> pollers(true) == pollers(false));
		pollOnce();
		// The same news id is seen again, so the count stays at one.
		assertEquals(1, notifications().size());

		// Overwrites the stored id, so a later poll would treat news 1010 as new again.
		PushNewsService.idForFile(PushNewsService.PRE_MODE_PUT, "0", app);
		localHour(23);
		pollOnce();
		assertEquals(1, notifications().size());
		// Still "0": the 23 o'clock poll neither notified nor recorded the id.
		assertEquals("0", PushNewsService.idForFile(PushNewsService.PRE_MODE_GET, "-1", app));
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// After cancelAll the count is zero, so a single notification here proves a poll at 8
		// o'clock notifies for an id it has not stored.
		localHour(8);
		pollOnce();
		assertEquals(1, notifications().size());
	}
}
