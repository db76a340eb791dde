/*
 * Tests how the app handles push notification broadcasts and advert taps, and checks the screens
 * they open. Each test sends a broadcast or taps an advert and idles the main looper until the
 * effect settles. It then checks the next started activity, the latest toast, the log, or the
 * click counters in the "advertise" shared preferences. The @Before hook moves the local streaming
 * proxy to a free port and makes every created media player accept any source. It also records
 * each player's shadow in players, so the push test can read the address the player was given.
 */
package cn.ixletro.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.activity.browse.PushNewsActivity;
import cn.ixletro.android.activity.play.PlayBufferedVideoActivity;
import cn.ixletro.android.activity.play.LocalHttpStreaming;
import cn.ixletro.android.logic.DownloadServiceTest;
import cn.ixletro.android.model.AdvertiseNew;
import cn.ixletro.android.ui.view.AdvertiseLay;
import stubs.PortalServer;

/** An advert's tap by its type, the activity centre, and the push notification's click. */
public class AdvertAndPushTest extends AppTest {

	/**
	 * Prefix of the push actions the receiver gets; "notification.CLICK", "MESSAGE" and "RECEIVE"
	 * are appended to it.
	 */
	private static final String PUSH = "com.baidu.android.pushservice.action.";
	/**
	 * Shadows of every MediaPlayer created during the test, in creation order; copy-on-write so
	 * the test can read the newest entry while the listener may still be adding to it.
	 */
	private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();

	@Before
	public void playersPlayAnything() throws Exception {
		// the proxy's first port is fixed; other test JVMs on this machine may hold it
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			LocalHttpStreaming.port = free.getLocalPort();
		}
		// Every data source reports a 2000 ms duration with no preparation delay, so a player can
		// prepare on the loopback address as well as any other.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The video id goes into the JSON custom content; the title and content are what the news
	 * screen is expected to show.
	 */
	private static Intent click(String videoId) {
		return new Intent(PUSH + "notification.CLICK").putExtra("notification_title", "今日推荐")
				.putExtra("notification_content", "深海里的奇妙生物").putExtra("extra_extra_custom_content",
						"{\"videoId\":\"" + videoId + "\"}");
	}

	/** Sends the push service's broadcast as the system does, and returns the screen it opened, if any. */
	private static Intent broadcast(Intent intent) {
		app().sendBroadcast(intent);
		// Receivers run on the main looper, so it must be idled before the started activity is
		// read; getNextStartedActivity also removes that intent from the queue.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void aClickedPushNoticeShowsTheNoticeAndPlaysItsVideoThroughTheLocalProxy() throws Exception {
		// Sets up a Wi-Fi connection through the shared helper before the notice is handled.
		DownloadServiceTest.network(ConnectivityManager.TYPE_WIFI);
		Intent notice = broadcast(click("1010"));
		assertEquals(NotifyHandleScreen.class.getName(), notice.getComponent().getClassName());
		NotifyHandleScreen handle = launch(NotifyHandleScreen.class, notice);
		// The handling screen loads the video's details in the background, so the test waits until
		// it starts its next screen.
		waitUntil(() -> shadowOf(handle).peekNextStartedActivity() != null);
		assertTrue(handle.isFinishing());
		PushNewsActivity news = follow(handle, PushNewsActivity.class);
		assertEquals("今日推荐", text(news.getWindow().getDecorView(), R.id.news_title));
		assertTrue(text(news.getWindow().getDecorView(), R.id.news_introduces).contains("深海里的奇妙生物"));
		View play = news.findViewById(R.id.news_play_pic);
		waitUntil(() -> play.getVisibility() == View.VISIBLE);
		play.performClick();
		waitUntil(() -> shadowOf(news).peekNextStartedActivity() != null);
		PlayBufferedVideoActivity player = follow(news, PlayBufferedVideoActivity.class);
		assertEquals("http://int.m.videosite.example/v/1010.3gp", player.getIntent().getStringExtra("BUNDLE_PLAYURL"));
		// The player is given its source only after the play screen has started, so the test waits
		// until the newest player has a URI.
		waitUntil(() -> !players.isEmpty() && players.get(players.size() - 1).getSourceUri() != null);
		String local = players.get(players.size() - 1).getSourceUri().toString();
		// Playback must go through the loopback proxy, not straight to the remote BUNDLE_PLAYURL
		// address.
		assertTrue(local, local.startsWith("http://127.0.0.1:"));
		// NO_PROXY keeps any JVM-wide proxy setting away from the loopback request, so the bytes
		// checked come from the app's proxy.
		HttpURLConnection c = (HttpURLConnection) new URL(local).openConnection(Proxy.NO_PROXY);
		try (InputStream in = c.getInputStream()) {
			assertArrayEquals(Files.readAllBytes(new File(PortalServer.DEFAULT_DATA, "media/sample.3gp").toPath()),
					in.readAllBytes());
		}
		// A full back press (down, then up) leaves the player, and the idle runs whatever work it
		// posts on the way out.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aNoticeWhoseVideoIsUnknownSaysSoAndCloses() throws Exception {
		// The portal stub has no video 4242, so loading its details fails.
		NotifyHandleScreen handle = launch(NotifyHandleScreen.class, broadcast(click("4242")));
		waitUntil(handle::isFinishing);
		assertEquals("视频信息加载失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(handle).getNextStartedActivity());
	}

	@Test
	public void pushMessagesAreIgnoredAndReceiveResultsLogged() {
		// A MESSAGE broadcast opens no screen.
		assertNull(broadcast(new Intent(PUSH + "MESSAGE").putExtra("message_string", "hello")));
		// A method_bind RECEIVE with error 0 opens no screen; its content bytes are expected in
		// the log as text.
		assertNull(broadcast(new Intent(PUSH + "RECEIVE").putExtra("method", "method_bind")
				.putExtra("error_msg", 0).putExtra("content", "{\"appid\":\"1\"}".getBytes())));
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("videoportal")) {
			// The |= makes the test pass when any one entry under the tag matches.
			logged |= item.msg.equals("bindService onMessage: content : {\"appid\":\"1\"}");
		}
		assertTrue(logged);
	}

	private static int clicks(String id) {
		// Returns the tap count stored under "click_" plus the id, or 0 for an advert that was
		// never tapped.
		return app().getSharedPreferences("advertise", 0).getInt("click_" + id, 0);
	}

	@Test
	public void aJumpAdvertOpensItsAddressAndAnActivityAdvertTheActivityCentre() throws Exception {
		AdvertiseNew jump = new AdvertiseNew("80", "示例", null, null);
		jump.showtype = AdvertiseNew.TYPE_JUMP;
		jump.adurl = "http://int.m.videosite.example/event";
		// The helper hosts the advert in an activity and taps it; a jump advert should open its
		// adurl with ACTION_VIEW and count one click.
		Activity host = DownloadServiceTest.tapAdvert(jump);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(jump.adurl, open.getDataString());
		assertEquals(1, clicks("80"));

		AdvertiseNew activity = new AdvertiseNew("81", "示例", null, null);
		activity.showtype = AdvertiseNew.TYPE_ACTIVITY;
		// An activity-type advert has no address, yet it still counts a click and opens the
		// activity centre.
		host = DownloadServiceTest.tapAdvert(activity);
		assertEquals(1, clicks("81"));
		ActivityCenterScreen centre = follow(host, ActivityCenterScreen.class);
		assertEquals("活动中心", text(centre.getWindow().getDecorView(), cn.ixletro.android.R.id.title_text));
		ListView list = (ListView) centre.findViewById(cn.ixletro.android.R.id.screen_activity_center_list);
		// The centre fills its list in the background.
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Each row joins the title and the date range with a newline, and a range already past
		// gets the ended suffix.
		assertEquals("暑期拍客大赛\n2012-07-01 ~ 2012-08-31", list.getAdapter().getItem(0));
		assertEquals("春节祝福视频征集\n2012-01-10 ~ 2012-02-10 已结束", list.getAdapter().getItem(1));
		centre.findViewById(cn.ixletro.android.R.id.title_back).performClick();
		assertTrue(centre.isFinishing());
	}

	/**
	 * Gives each advert an address ending in its own id, so tapping different adverts opens
	 * different addresses.
	 */
	private static AdvertiseNew jump(String id) {
		AdvertiseNew adv = new AdvertiseNew(id, "示例", null, null);
		adv.showtype = AdvertiseNew.TYPE_JUMP;
		adv.adurl = "http://int.m.videosite.example/event/" + id;
		return adv;
	}

	@Test
	public void aNewListOfAdvertsReplacesTheOneShown() throws Exception {
		Activity host = DownloadServiceTest.tapAdvert(jump("82"));
		assertEquals(1, clicks("82"));
		// Discards the intent started by the first tap.
		shadowOf(host).getNextStartedActivity();
		// The advert layout is the first child of the host's content view.
		AdvertiseLay lay = (AdvertiseLay) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
		lay.setData(new ArrayList<AdvertiseNew>(Arrays.asList(jump("83"), jump("84"))));
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) lay.findViewById(cn.ixletro.android.R.id.viewPager);
		// The adapter reports Integer.MAX_VALUE pages, so the two adverts repeat across a
		// practically endless pager.
		assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());
		// ViewPager creates its page views during measure, so the pager has children to click
		// after this call.
		pager.measure(0, 0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
		}
		// The old advert 82 gets no new clicks, and every child click counts toward 83 or 84, with
		// both of them appearing.
		assertEquals(1, clicks("82"));
		assertEquals(pager.getChildCount(), clicks("83") + clicks("84"));
		assertTrue(clicks("83") > 0 && clicks("84") > 0);
	}
}
