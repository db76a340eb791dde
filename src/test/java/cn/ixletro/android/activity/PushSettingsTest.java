/*
 * Covers the push settings screen reached through the home menu, and the boot broadcast. The first
 * list row toggles the push_key preference and stops or starts PushNewsService. The second row
 * opens a dialog whose choice sets check_time. Booting starts the service only while push_key is
 * unset or true.
 */
package cn.ixletro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import cn.ixletro.android.activity.browse.FirstView;
import cn.ixletro.android.activity.browse.PushSettings;
import cn.ixletro.android.helper.PushNewsService;

/** Push settings from the menu, and the service start after boot. */
public class PushSettingsTest extends AppTest {

	private static void clickRow(ListView list, int position) throws Exception {
		// Waits until the adapter holds the row, because the settings list may be bound after the
		// screen opens. The row's view is built fresh and clicked with its position as id.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The always-true wait is used after clicks and broadcasts, before their effects are read.
		waitUntil(() -> true);
	}

	private static String serviceName(Intent i) {
		// Returns null when no intent was recorded, so assertNull and string comparison both work
		// on the result.
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void checkboxStopsAndStartsTheServiceAndTheListSetsTheInterval() throws Exception {
		FirstView first = startApp();
		Application app = RuntimeEnvironment.getApplication();
		// Starting the app alone started the service. Taking it off the queue here means the later
		// getNextStartedService reads the restart from the checkbox.
		assertEquals(PushNewsService.class.getName(), serviceName(shadowOf(app).getNextStartedService()));
		RoboMenu menu = new RoboMenu(first);
		first.onCreateOptionsMenu(menu);
		assertEquals("推送设置", menu.findItem(8).getTitle().toString());
		first.onOptionsItemSelected(menu.findItem(8));
		PushSettings settings = follow(first, PushSettings.class);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

		clickRow(settings.getListView(), 0);
		// Reading with a default of true proves that false was actually written.
		assertFalse(prefs.getBoolean("push_key", true));
		assertEquals(PushNewsService.class.getName(), serviceName(shadowOf(app).getNextStoppedService()));
		clickRow(settings.getListView(), 0);
		assertTrue(prefs.getBoolean("push_key", false));
		assertEquals(PushNewsService.class.getName(), serviceName(shadowOf(app).getNextStartedService()));

		// The interval before any choice.
		assertEquals("001", prefs.getString("check_time", null));
		clickRow(settings.getListView(), 1);
		// The third item of the interval dialog. The preference is written afterwards, so the test
		// waits for "003" rather than reading it at once.
		shadowOf(latestAlert()).clickOnItem(2);
		waitUntil(() -> "003".equals(prefs.getString("check_time", null)));
	}

	@Test
	public void bootStartsTheServiceOnlyWhenPushIsOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// push_key has not been written in this test, so booting with it unset counts as on.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitUntil(() -> true);
		assertEquals(PushNewsService.class.getName(), serviceName(shadowOf(app).getNextStartedService()));

		// commit writes synchronously, so the receiver reads false on the next broadcast.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("push_key", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitUntil(() -> true);
		assertNull(shadowOf(app).getNextStartedService());
	}
}
