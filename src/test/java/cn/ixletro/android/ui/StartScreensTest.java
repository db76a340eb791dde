/*
 * Robolectric tests that drive the splash screen and the home screen through the helpers inherited
 * from AppTest (launch, follow, waitUntil, latestAlert, message). The main looper is advanced by
 * hand, so the splash's one-second delay and the back-key time window pass without real waiting.
 * splash() clears AppData before each launch, and home() builds on it, following the splash into
 * HomeScreen. The other helpers reach into HomeScreen's list, strips and footer to check what the
 * user sees. AppData, DataManager and PortalServer.unansweredCd are shared static state, so the
 * tests that set the server field reset it in a finally block.
 */
package cn.ixletro.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import cn.ixletro.android.R;
import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.activity.browse.PushNewsActivity;
import cn.ixletro.android.activity.misc.CopyRight;
import cn.ixletro.android.activity.play.PlayBufferedVideoActivity;
import cn.ixletro.android.data.AppData;
import cn.ixletro.android.entity.News;
import cn.ixletro.android.helper.PushNewsService;
import cn.ixletro.android.logic.DataManager;
import cn.ixletro.android.model.ChannelState;
import cn.ixletro.android.model.Video;
import stubs.PortalServer;

/** The other version's start: SplashScreen (normal and push start) and HomeScreen with its menu. */
public class StartScreensTest extends AppTest {

	/**
	 * idleFor runs every task posted to the paused main looper up to millis ahead, which is how
	 * delayed work such as the one-second splash timer fires inside a test.
	 */
	private static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static SplashScreen splash() throws Exception {
		// Clearing first keeps the wait below from being met by channels left over from an earlier
		// test.
		AppData.getInstance().clear();
		SplashScreen splash = launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
		waitUntil(() -> splash.isDataReady() && !AppData.getInstance().channels.isEmpty());
		return splash;
	}

	/** Starts as the launcher does and follows the splash to HomeScreen's first channel. */
	private static HomeScreen home() throws Exception {
		SplashScreen splash = splash();
		// One second matches the delay after which the first test sees HomeScreen started.
		advance(1000);
		HomeScreen home = follow(splash, HomeScreen.class);
		waitUntil(() -> count(home) > 0);
		return home;
	}

	private static android.widget.ListAdapter items(HomeScreen home) {
		// The list carries header and footer views, so ListView wraps the adapter; unwrapping
		// gives the channel's own adapter, and counts from it exclude those extra views.
		return ((HeaderViewListAdapter) home.listView.getAdapter()).getWrappedAdapter();
	}

	private static int count(HomeScreen home) {
		return items(home).getCount();
	}

	private static RadioGroup tabs(HomeScreen home) {
		// The channel strip is looked up inside the header list, not in the activity's root view.
		return (RadioGroup) home.header.headerList.findViewById(R.id.radioGroup);
	}

	/** The user drags the list up at its last item. */
	private static void scrollToEnd(HomeScreen home) {
		ListView list = home.listView;
		// ListView's count includes header and footer views, so count - 2 selects the position
		// just before the last; with one footer view that is the last video.
		list.setSelection(list.getCount() - 2);
		advance(100);
		long t = SystemClock.uptimeMillis();
		// All events share down time t. The finger goes down at y=400, moves through y=350, 300,
		// 250, 200, 150, 100 (six moves), then lifts at 100, which drags the list up by 300 pixels
		// past its end.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 400, 0));
		for (int y = 350; y >= 100; y -= 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 160, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 160, 100, 0));
		advance(100);
	}

	private static String footer(HomeScreen home) {
		return ((TextView) home.listView.findViewById(R.id.finish_hit_tv)).getText().toString();
	}

	@Test
	public void splashLoadsTheConfigurationAndOpensHomeAfterOneSecond() throws Exception {
		SplashScreen splash = splash();
		assertTrue(DataManager.getInstance().mServerConfig.isOpenMiPush);
		assertEquals("http://m.videosite.example/", DataManager.getInstance().mShareConfig.shareUrl);
		assertEquals(2, AppData.getInstance().adverts.size());
		// Null here shows the splash does not move on before time advances.
		assertNull(shadowOf(splash).getNextStartedActivity());
		advance(1000);
		assertTrue(splash.isFinishing());
		assertEquals(HomeScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serverPushSwitchesAreStoredAndStartOrStopPush() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		SplashScreen splash = splash();
		advance(1000);
		// Each default is the opposite of the expected value, so a key that was never written
		// fails the assertion.
		assertTrue(prefs.getBoolean("push_key", false));
		assertTrue(prefs.getBoolean("mi_push_key", false));
		assertFalse(prefs.getBoolean("baidu_push_key", true));
		assertEquals(PushNewsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		splash = splash();
		// The switch is changed after loading but before the delay runs, so the test depends on
		// the preferences and the service call being decided when the delay fires.
		DataManager.getInstance().mServerConfig.isOpenPush = false;
		advance(1000);
		assertFalse(prefs.getBoolean("push_key", true));
		assertEquals(PushNewsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void aFailedRequestOffersRetryWhichSendsItAgain() throws Exception {
		// A non-null unansweredCd makes the matching request fail; the finally block resets it
		// because the field is static and would break later tests.
		PortalServer.unansweredCd = "9752";
		try {
			SplashScreen splash = launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
			waitUntil(() -> latestAlert() != null && latestAlert().isShowing());
			assertEquals("数据请求失败，请重试", message(latestAlert()));
			// The other requests still finish; only adLoaded stays false, so the alert comes from
			// the one failed request.
			waitUntil(() -> splash.bannerLoaded && splash.serverConfigLoaded);
			assertFalse(splash.adLoaded);
			// Cleared before pressing retry, so the resent request is answered and adLoaded
			// becomes true.
			PortalServer.unansweredCd = null;
			latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitUntil(() -> splash.adLoaded);
			advance(1000);
			assertEquals(HomeScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

			PortalServer.unansweredCd = "46159";
			SplashScreen cancelled = launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
			// Waiting also for serverConfigLoaded to be false ties the alert to this launch's
			// failed request rather than the earlier one.
			waitUntil(() -> latestAlert() != null && latestAlert().isShowing() && !cancelled.serverConfigLoaded);
			// The negative button is the cancel path, and the wait checks that it finishes the
			// splash.
			latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			waitUntil(() -> cancelled.isFinishing());
		} finally {
			PortalServer.unansweredCd = null;
		}
	}

	@Test
	public void aPushedMessagePlaysItsVideoWithoutSplashAndOtherExtrasFinish() throws Exception {
		// The play URL checked below ends in 1003, so the pushed message's content picks the
		// video.
		Intent pushed = new Intent(Intent.ACTION_MAIN).putExtra("key_message", new com.xiaomi.mipush.sdk.h(" 1003"));
		SplashScreen splash = launch(SplashScreen.class, pushed);
		// A pushed start inflates no splash layout.
		assertNull(splash.findViewById(R.id.screen_splash_start));
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent play = shadowOf(splash).getNextStartedActivity();
		assertEquals(PlayBufferedVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://int.m.videosite.example/v/1003.3gp", play.getStringExtra("BUNDLE_PLAYURL"));
		// The pushed start stays open, unlike a start with any other extra, which finishes at
		// once.
		assertFalse(splash.isFinishing());

		SplashScreen other = launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN).putExtra("key_other", "1"));
		assertTrue(other.isFinishing());
	}

	@Test
	public void homeShowsTheFocusGalleryTheChannelStripAndTheFirstChannel() throws Exception {
		HomeScreen home = home();
		RadioGroup strip = tabs(home);
		assertEquals(5, strip.getChildCount());
		assertEquals("推荐", ((TextView) strip.getChildAt(0)).getText().toString());
		assertEquals("体育", ((TextView) strip.getChildAt(4)).getText().toString());
		assertEquals(3, AppData.getInstance().focusChannels.size());
		// The header's first child holds the focus pager (one page per focus channel, three here)
		// and, as its second child, the title of the current page.
		android.view.ViewGroup gallery = (android.view.ViewGroup) home.header.getChildAt(0);
		assertEquals(3, ((android.support.v4.view.ViewPager) gallery.getChildAt(0)).getAdapter().getCount());
		assertEquals("星际迷航记", ((TextView) gallery.getChildAt(1)).getText().toString());
		assertEquals(10, count(home));
		assertEquals("城市夜行", ((Video) items(home).getItem(0)).title);
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilTheLast() throws Exception {
		HomeScreen home = home();
		// Tab 1 is a channel whose first page has 4 videos and whose second page adds 3, giving 7,
		// and page 2 is its last.
		tabs(home).getChildAt(1).performClick();
		waitUntil(() -> count(home) == 4 && "海边的夏天".equals(((Video) items(home).getItem(1)).title));
		scrollToEnd(home);
		waitUntil(() -> count(home) == 7);
		assertEquals("功夫少年", ((Video) items(home).getItem(4)).title);
		// stateMap holds one ChannelState per channel, keyed by that channel's URL.
		ChannelState state = (ChannelState) home.stateMap.get(home.getCurrentUrl());
		assertEquals(2, state.currentPage);
		assertEquals("没有更多了", footer(home));
		// A second drag at the last page must add nothing and leave currentPage at 2, as the
		// assertions after it check.
		scrollToEnd(home);
		waitUntil(() -> true);
		assertEquals(7, count(home));
		assertEquals(2, state.currentPage);
	}

	@Test
	public void aFailedNextPageIsAskedForAgain() throws Exception {
		HomeScreen home = home();
		PortalServer.unansweredCd = "49001";
		try {
			scrollToEnd(home);
			waitUntil(() -> "加载失败，请重试".equals(footer(home)));
		} finally {
			PortalServer.unansweredCd = null;
		}
		// The failed load leaves currentPage at 1, so the next drag asks for page 2 again and the
		// count goes from 10 to 20.
		assertEquals(1, ((ChannelState) home.stateMap.get(home.getCurrentUrl())).currentPage);
		scrollToEnd(home);
		waitUntil(() -> count(home) == 20);
		assertEquals(2, ((ChannelState) home.stateMap.get(home.getCurrentUrl())).currentPage);
	}

	@Test
	public void eachChannelKeepsItsPagesAcrossSwitches() throws Exception {
		HomeScreen home = home();
		String first = home.getCurrentUrl();
		scrollToEnd(home);
		waitUntil(() -> count(home) == 20);
		tabs(home).getChildAt(2).performClick();
		waitUntil(() -> count(home) == 3 && !first.equals(home.getCurrentUrl()));
		assertTrue(home.getCurrentUrl().endsWith("cd=49003"));
		// The strip in navLayout follows the header strip, and its checked id equals the tab
		// position 2.
		assertEquals(2, ((RadioGroup) home.navLayout.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
		tabs(home).getChildAt(0).performClick();
		// No wait follows the switch back: the 20 videos and page 2 come straight from stateMap,
		// not from a new request.
		assertEquals(first, home.getCurrentUrl());
		assertEquals(20, count(home));
		assertEquals(2, ((ChannelState) home.stateMap.get(first)).currentPage);
	}

	@Test
	public void afterASwitchTheFooterIsThatOfTheChannelShown() throws Exception {
		HomeScreen home = home();
		tabs(home).getChildAt(1).performClick();
		waitUntil(() -> count(home) == 4);
		scrollToEnd(home);
		waitUntil(() -> count(home) == 7);
		assertEquals("没有更多了", footer(home));
		tabs(home).getChildAt(0).performClick();
		// Asserted right after the click, so the footer text must change in the same call that
		// switches the channel.
		assertEquals("上拉加载更多", footer(home));
		scrollToEnd(home);
		waitUntil(() -> count(home) == 20);
		tabs(home).getChildAt(1).performClick();
		assertEquals(7, count(home));
		assertEquals("没有更多了", footer(home));
	}

	@Test
	public void modeSwitchChangesBetweenPicturesAndRows() throws Exception {
		HomeScreen home = home();
		// ChannelAdapter shows pictures and ListAdapter shows rows; switching modes keeps the same
		// 10 videos.
		assertTrue(items(home) instanceof cn.ixletro.android.ui.adapter.ChannelAdapter);
		home.findViewById(R.id.mode_switch).performClick();
		assertTrue(items(home) instanceof cn.ixletro.android.ui.adapter.ListAdapter);
		assertEquals(10, count(home));
		home.findViewById(R.id.mode_switch).performClick();
		assertTrue(items(home) instanceof cn.ixletro.android.ui.adapter.ChannelAdapter);
	}

	@Test
	public void sliderMenuOpensClosesAndItsItemsOpenTheirScreens() throws Exception {
		HomeScreen home = home();
		// The second child of mainView is the part that slides; open, it is shifted by
		// sliding_width, and closed, by 0.
		android.view.View main = ((android.view.ViewGroup) home.findViewById(R.id.mainView)).getChildAt(1);
		home.findViewById(R.id.menu).performClick();
		assertEquals(home.getResources().getDimensionPixelSize(R.dimen.sliding_width), (int) main.getTranslationX());
		home.findViewById(R.id.menu).performClick();
		assertEquals(0, (int) main.getTranslationX());

		home.findViewById(R.id.show_message).performClick();
		NoticeScreen notice = follow(home, NoticeScreen.class);
		ListView list = (ListView) notice.findViewById(R.id.notice_list);
		waitUntil(() -> list.getAdapter() != null);
		assertTrue(list.getAdapter().getItem(0).toString().startsWith("深海探秘"));
		// Clicking position 0 starts PushNewsActivity with that notice's News as a serializable
		// extra.
		list.performItemClick(null, 0, 0);
		Intent news = shadowOf(notice).getNextStartedActivity();
		assertEquals(PushNewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("1010", ((News) news.getSerializableExtra(PushNewsService.PUSH_NEWS_CONTENT)).getVideoid());

		home.findViewById(R.id.about).performClick();
		follow(home, CopyRight.class);
		home.findViewById(R.id.show_account).performClick();
		follow(home, AccountScreen.class);
		home.findViewById(R.id.top_text).performClick();
		follow(home, TopNewsScreen.class);
		home.findViewById(R.id.user_center_icon).performClick();
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://wap.17wo.cn/usercenter/UserCenter.action?c=joy", browser.getDataString());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		HomeScreen home = home();
		// The same event object is sent all three times.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// 2100 ms passes the two-second window, so the next press counts as a first press again
		// and only the third one finishes the activity.
		advance(2100);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void theSplashPageIndicatorDrawsItsSelectedDot() throws Exception {
		List<Integer> colors = new ArrayList<Integer>();
		// This Canvas records the paint colour of each drawCircle call instead of drawing, so the
		// test can count the dots and read their colours.
		splash().findViewById(R.id.screen_splash_page_indicator).draw(new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				colors.add(paint.getColor());
			}
		});
		assertEquals(4, colors.size());
		// The first dot is fully opaque; the other three are counted but their colours are not
		// checked.
		assertEquals(0xff, Color.alpha(colors.get(0)));
	}

	/** A finger on the list: down at the first point (x, y pairs), moves through the others, and lets go there if release. */
	private static void gesture(ListView list, boolean release, int... xy) {
		// xy holds x, y pairs. Move i is stamped t + 10*i, and the release uses the last pair at t
		// + 10*xy.length. For example, six values give a down event and two moves, with an up at
		// the third point if release is set.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		for (int i = 2; i < xy.length; i += 2) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
		}
		if (release) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
		}
	}

	@Test
	public void aDragAfterASwipeAtTheTopPullsTheHeaderFromItsOwnStart() throws Exception {
		// Touch mode is reset at the end of the test so later tests run without it.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a finger leaves the screen
		HomeScreen home = home();
		android.view.View head = home.listView.getChildAt(0);
		// The header's starting top padding; its height comes from this value.
		int hidden = head.getPaddingTop();
		// a drag that turns into a swipe left at the top of the list, then a drag down of 60 from where the list takes it
		gesture(home.listView, true, 300, 300, 300, 330, 100, 340);
		advance(100);
		// Down at y=400 and four moves of 30 down to y=520, with no release; the expected padding
		// grows by 30, measured from where the list takes the drag, not from the earlier swipe.
		gesture(home.listView, false, 160, 400, 160, 430, 160, 460, 160, 490, 160, 520);
		assertEquals(hidden + 30, head.getPaddingTop());
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
	}

	@Test
	public void noFocusItemsSendTheUserBackToTheSplash() throws Exception {
		AppData.getInstance().clear();
		// With AppData empty there are no focus items, so HomeScreen finishes at launch and starts
		// SplashScreen instead.
		HomeScreen home = launch(HomeScreen.class, new Intent());
		assertTrue(home.isFinishing());
		assertEquals(SplashScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
