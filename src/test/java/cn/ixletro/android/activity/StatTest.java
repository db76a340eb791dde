/*
 * Covers usage statistics as the test server's portal counts them. A boot broadcast arms an
 * RTC_WAKEUP alarm for 02:00 the next day, and firing it sends one request carrying the stored
 * user id. Offline, no request is sent. Without a stored id, the request carries a fresh id made
 * from the current time. A list answer served from cache is still counted with the user id.
 */
package cn.ixletro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import cn.ixletro.android.activity.browse.FirstView;
import cn.ixletro.android.activity.misc.RecommendSites;
import cn.ixletro.android.helper.ServerStub;

/** The nightly stat armed at boot, and the usage stats, as the stand-in receives them. */
public class StatTest extends AppTest {

	/**
	 * Host and path that portal.hits and portal.lastQuery use to count and read stat requests.
	 */
	private static final String STAT = "stats.example/pps/s.py";

	/** Boot arms the alarm; returns it after checking it is set for 02:00 tomorrow. */
	private static ScheduledAlarm bootAlarm(Application app) throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitUntil(() -> true);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
		// Midnight today plus 26 hours is 02:00 tomorrow. For example, from 00:00 on one day,
		// adding 26 hours gives 02:00 on the next, because Calendar.add rolls past the day's end.
		Calendar night = Calendar.getInstance();
		night.set(Calendar.HOUR_OF_DAY, 0);
		night.set(Calendar.MINUTE, 0);
		night.set(Calendar.SECOND, 0);
		night.set(Calendar.MILLISECOND, 0);
		night.add(Calendar.HOUR_OF_DAY, 26);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The trigger time must match to the millisecond, which is why seconds and milliseconds
		// are zeroed above.
		assertEquals(night.getTimeInMillis(), alarm.getTriggerAtMs());
		return alarm;
	}

	@Test
	public void bootArmsTheNightlyStatWhichGoesOutWithTheStoredUserId() throws Exception {
		startApp();
		Application app = RuntimeEnvironment.getApplication();
		ScheduledAlarm alarm = bootAlarm(app);
		// Counted before firing, so exactly one new request can be told apart from earlier
		// traffic.
		int before = portal.hits(STAT);
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
		waitUntil(() -> portal.hits(STAT) == before + 1);
		// The id the app stored for this user has the usr_ prefix.
		assertTrue(ServerStub.UserID.startsWith("usr_"));
		assertEquals("pg=c&gd=22&cd=36919&mobileno=" + ServerStub.UserID, portal.lastQuery(STAT));
	}

	@Test
	public void offlineNothingIsSentAndWithoutAStoredIdAFreshOneGoesOut() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ScheduledAlarm alarm = bootAlarm(app);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		int before = portal.hits(STAT);
		android.net.NetworkInfo mobile = cm.getActiveNetworkInfo();
		// With no active network, firing the alarm must send nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(am).fireAlarm(alarm);
		waitUntil(() -> true);
		assertEquals(before, portal.hits(STAT));

		shadowOf(cm).setActiveNetworkInfo(mobile);
		long start = System.currentTimeMillis();
		// Booting again arms a fresh alarm to fire once the network is back.
		shadowOf(am).fireAlarm(bootAlarm(app));
		waitUntil(() -> portal.hits(STAT) == before + 1);
		// Keeps only the part after usr_ in the last stat query.
		String id = portal.lastQuery(STAT).replaceFirst(".*&mobileno=usr_", "");
		// The id must be a millisecond time between the fire and now, so it was made fresh for
		// this request.
		assertTrue(id, Long.parseLong(id) >= start && Long.parseLong(id) <= System.currentTimeMillis());
	}

	@Test
	public void aCachedListAnswerIsCountedWithTheUserId() throws Exception {
		FirstView first = startApp();
		String sites = first.getString(R.string.sitesurl).replaceFirst("http://", "");
		// The recommended-sites screen is opened twice, so the second list can be served from
		// cache.
		for (int i = 0; i < 2; i++) {
			shadowOf(first).clickMenuItem(7);
			RecommendSites screen = follow(first, RecommendSites.class);
			waitUntil(() -> ((android.widget.GridView) screen.findViewById(R.id.sitesgrid)).getAdapter() != null);
		}
		// The request path without its query, used as the key for the portal's counts.
		String path = sites.replaceFirst("\\?.*", "");
		// The counted query is the configured query with the user id appended.
		String counted = sites.replaceFirst(".*\\?", "") + "&mobileno=" + ServerStub.UserID;
		waitUntil(() -> counted.equals(portal.lastQuery(path)));
	}
}
