/*
 * Tests three list screens against the portal stub: a two-page ranking, a category page with a
 * grid, and a topic page with pull-to-refresh. Each test launches a screen and waits for its field
 * or adapter to load. It then reads rows built by the adapter, taps rows or tabs, and checks the
 * play intent through assertPlays. The touch helpers build MotionEvents by hand and then idle the
 * main looper, so the list's touch handling, click callbacks and posted UI updates run before the
 * asserts. SubjectScreen takes its input from DataManager's mCurrentCategory singleton, so each
 * test that opens it sets that field first.
 */
package cn.ixletro.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.ixletro.android.R;
import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.activity.play.PlayBufferedVideoActivity;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.logic.DataManager;
import cn.ixletro.android.model.Category;
import cn.ixletro.android.ui.adapter.AdvertisePagerAdapter;
import cn.ixletro.android.util.ScreenUtil;

/** The other version's 热播榜 (TopNewsScreen), 剧集页 (SubjectScreen) and 专题 (SpTopicScreen). */
public class ListScreensTest extends AppTest {
	/**
	 * Base address of the stub's category pages; the callers append the page id after cd=.
	 */
	private static final String PAGE = "http://int.m.videosite.example/pps/s.py?pg=c&gd=22&cd=";

	// ---- 热播榜 ----

	private static TopNewsScreen topNews() throws Exception {
		TopNewsScreen s = launch(TopNewsScreen.class, new Intent(Intent.ACTION_MAIN));
		// hotItems is set once the rankings arrive; reading the lists before that would find them
		// empty.
		waitUntil(() -> s.hotItems != null);
		return s;
	}

	/** The list of ranking page 0 or 1. */
	private static ListView ranking(TopNewsScreen s, int page) {
		// Each pager page is a ViewGroup whose first child is the page's ListView.
		return (ListView) ((ViewGroup) s.pages.get(page)).getChildAt(0);
	}

	private static String rowText(AbsListView list, int i, int id) {
		// Asks the adapter for a new row (null convertView) instead of a laid-out child, so rows
		// off screen can be checked as well.
		return text(list.getAdapter().getView(i, null, list), id);
	}

	@Test
	public void topNewsShowsTheNewestAndHottestAndARowPlays() throws Exception {
		TopNewsScreen s = topNews();
		ViewPager pager = (ViewPager) s.findViewById(R.id.screen_top_news_base_viewpager);
		assertTrue(pager.getAdapter() instanceof AdvertisePagerAdapter);
		assertEquals(2, pager.getAdapter().getCount());
		ListView newest = ranking(s, 0);
		ListView hottest = ranking(s, 1);
		assertEquals(10, newest.getAdapter().getCount());
		// Titles carry a 1-based rank, and the info line joins the play count and the date with
		// two spaces.
		assertEquals("1. 新闻早知道", rowText(newest, 0, R.id.video_row_title));
		assertEquals("播放1100次  2012-06-05", rowText(newest, 0, R.id.video_row_info));
		assertEquals("1. 功夫少年", rowText(hottest, 0, R.id.video_row_title));
		assertEquals("2. 城市夜行", rowText(hottest, 1, R.id.video_row_title));

		// Position 1 and id 1 select the second row of the hottest list.
		hottest.performItemClick(null, 1, 1);
		assertPlays(s, "1001");
	}

	@Test
	public void tabsAndIndicatorFollowThePageAndATabSwitchesIt() throws Exception {
		TopNewsScreen s = topNews();
		ViewPager pager = (ViewPager) s.findViewById(R.id.screen_top_news_base_viewpager);
		RadioButton one = (RadioButton) s.findViewById(R.id.screen_top_news_tab_one);
		RadioButton two = (RadioButton) s.findViewById(R.id.screen_top_news_tab_two);
		View indicator = s.findViewById(R.id.screen_top_news_tab_indicator);
		int w = ScreenUtil.getScreenWidth();
		// With a screen width of 480 the indicator starts at 480/4 - 10 = 110.
		assertEquals(w / 4 - 10, ((FrameLayout.LayoutParams) indicator.getLayoutParams()).leftMargin);

		// Tapping the second tab moves the pager to page 1 and checks that tab.
		two.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(two.isChecked());

		pager.setCurrentItem(0, false); // a swipe back to the first page
		// The idle lets the page-change listener update the tabs, as it would after a real swipe.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(one.isChecked());
		assertFalse(two.isChecked());
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(two.isChecked());
		// On the second page the margin adds w/2: 480/2 + 480/4 - 10 = 350.
		assertEquals(w / 2 + w / 4 - 10, ((FrameLayout.LayoutParams) indicator.getLayoutParams()).leftMargin);
	}

	// ---- 剧集页 ----

	private static Category category() {
		Category c = new Category();
		c.title = "周末看大片";
		c.description = "本周精选电影：都市动作、科幻大片、清新爱情，总有一部适合你的周末时光";
		c.url = PAGE + "47901";
		c.bigPic = "http://int.m.videosite.example/img/red.png";
		return c;
	}

	@Test
	public void subjectShowsTheCategoryAndItsItemsAndAnItemPlays() throws Exception {
		// SubjectScreen reads its category from this singleton field, not from the intent.
		DataManager.getInstance().mCurrentCategory = category();
		SubjectScreen s = launch(SubjectScreen.class, new Intent(Intent.ACTION_MAIN));
		GridView grid = (GridView) s.findViewById(R.id.screen_subject_base_gridview);
		waitUntil(() -> grid.getAdapter() != null);
		View root = s.getWindow().getDecorView();
		assertEquals("周末看大片", text(root, R.id.title_text));
		// The description is cut to its first 30 characters with "..." appended.
		assertEquals("本周精选电影：都市动作、科幻大片、清新爱情，总有一部适合你的...", text(root, R.id.screen_subject_title));
		ImageView banner = (ImageView) s.findViewById(R.id.screen_subject_image);
		// The banner loads in the background; fetched tells it apart from the placeholder.
		waitUntil(() -> fetched(banner));
		// the layout's other part, the primary's Subject page, is hidden here
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.subject_list_Grid).getVisibility());

		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("功夫少年", rowText(grid, 2, R.id.subject_grid_title));
		// Position 2 of the grid is video 1005.
		grid.performItemClick(null, 2, 2);
		assertPlays(s, "1005");
	}

	@Test
	public void subjectWithoutCurrentCategoryFinishes() {
		// With no current category the screen finishes during launch.
		DataManager.getInstance().mCurrentCategory = null;
		SubjectScreen s = launch(SubjectScreen.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(s.isFinishing());
	}

	// ---- 专题 ----

	private static SpTopicScreen topic() throws Exception {
		// The ztUrl extra holds the topic page's address.
		SpTopicScreen s = launch(SpTopicScreen.class, new Intent(Intent.ACTION_MAIN).putExtra("ztUrl", PAGE + "47921"));
		waitUntil(() -> s.topics != null);
		return s;
	}

	@Test
	public void topicShowsItsPictureAndRowsAndAVideoRowPlays() throws Exception {
		SpTopicScreen s = topic();
		waitUntil(() -> fetched(s.headerImage));
		// The 7 rows mix text rows and video rows: row 0 is text and row 1 is a video.
		assertEquals(7, s.listView.getAdapter().getCount());
		assertEquals("周末看大片", rowText(s.listView, 0, R.id.video_row_title));
		assertEquals("城市夜行", rowText(s.listView, 1, R.id.video_row_title));
		// A video row's info joins its duration and description with two spaces.
		assertEquals("01:32:10  都市动作电影，一场午夜追逐", rowText(s.listView, 1, R.id.video_row_info));

		s.listView.performItemClick(null, 1, 1);
		assertPlays(s, "1001");
	}

	@Test
	public void aTextRowDoesNotPlay() throws Exception {
		SpTopicScreen s = topic();
		// A real tap goes through the list's own touch handling, unlike performItemClick; row 2 is
		// expected to play video 1003.
		touch(s.listView, 2);
		assertPlays(s, "1003");
		// Row 0 is a text row, so tapping it must start nothing.
		touch(s.listView, 0);
		assertNull(shadowOf(s).getNextStartedActivity());
		// nor reaches the player, which answers a missing address with a dialog
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPullPastTheHeaderReloadsAShortOneDoesNot() throws Exception {
		SpTopicScreen s = topic();
		// Kept so a reload can be detected by the field holding a different object.
		Object first = s.topics;
		TextView header = (TextView) s.refreshView.getChildAt(0);
		// Pull distances are scaled by density, so they stay in dp whatever the display's density.
		float density = s.getResources().getDisplayMetrics().density;

		// A 30 dp pull shows the pull hint; released, the header hides and topics keeps the same
		// object, so no reload ran.
		pull(s.refreshView, 30 * density, false);
		assertEquals("下拉刷新", header.getText().toString());
		pull(s.refreshView, 30 * density, true);
		assertEquals(View.GONE, header.getVisibility());
		assertSame(first, s.topics);

		// A 90 dp pull shows the release hint; released, the header shows the refreshing text
		// until new topics arrive, then hides again.
		pull(s.refreshView, 90 * density, false);
		assertEquals("松开刷新", header.getText().toString());
		pull(s.refreshView, 90 * density, true);
		assertEquals("正在刷新…", header.getText().toString());
		assertEquals(View.VISIBLE, header.getVisibility());
		waitUntil(() -> s.topics != first);
		assertEquals(View.GONE, header.getVisibility());
		assertEquals(7, s.listView.getAdapter().getCount());
	}

	// ---- helpers ----

	private static void assertPlays(Activity from, String videoid) {
		// Takes the next started activity off the queue, so each call checks a new start.
		Intent play = shadowOf(from).getNextStartedActivity();
		assertEquals(PlayBufferedVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://int.m.videosite.example/v/" + videoid + ".3gp", play.getStringExtra("BUNDLE_PLAYURL"));
		// The video itself travels as a Serializable under PROPERTY_VIDEO.
		assertEquals(videoid, ((Video) play.getSerializableExtra("PROPERTY_VIDEO")).getVideoid());
	}

	/** True once the image view shows a fetched picture rather than its placeholder joy. */
	private static boolean fetched(ImageView v) {
		// Compared by bitmap identity, so a view still showing the placeholder's bitmap counts as
		// not fetched.
		BitmapDrawable joy = (BitmapDrawable) v.getResources().getDrawable(R.drawable.joy);
		return v.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) v.getDrawable()).getBitmap() != joy.getBitmap();
	}

	/** A finger's tap on the shown row i. */
	private static void touch(ListView list, int i) {
		// getChildAt counts only the laid-out children, so the adapter position is shifted by the
		// first visible position.
		View row = list.getChildAt(i - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger lifts 50 ms after touching down, a tap rather than a long press.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// A second of idling lets the list's delayed tap and click callbacks run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A finger pulls down from near the list's top by dy; with release, it lets go there. */
	private static void pull(View v, float dy, boolean release) {
		long t = SystemClock.uptimeMillis();
		// The gesture starts 20 px below the view's top, in its horizontal middle.
		float x = v.getWidth() / 2f, y = 20;
		// The helper is called twice: the first call presses and moves down in two steps to y +
		// dy, and the second only lifts at that point, so the header can be checked in between.
		if (!release) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		} else {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
