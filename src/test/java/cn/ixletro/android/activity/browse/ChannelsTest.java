/*
 * Walks the channel screens from the home page: each section's "more" button, the recommend grid,
 * category rows, the channel list, a channel's sub-channels and videos, and the TV and variety
 * lists. Shared helpers read row texts from a screen's list, tap rows by position, and take the
 * next started intent while asserting its screen class. Every expected screen and category url is
 * checked against the same prefix.
 */
package cn.ixletro.android.activity.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.activity.play.PlayBufferedVideoActivity;
import cn.ixletro.android.entity.Category;
import cn.ixletro.android.entity.Video;

/** Home "more" and rows, the channel list, a channel, and the TV/cartoon and variety channels. */
public class ChannelsTest extends AppTest {

	/**
	 * Category address prefix. The tests append the category number they expect.
	 */
	static final String CD = "http://wap.videoportal.example/pps/s.py?pg=c&gd=22&cd=";

	/** Texts of view id in each row of the screen's list, waiting until it is bound. */
	static List<String> rows(Activity a, int id) throws Exception {
		ListView l = (ListView) a.findViewById(android.R.id.list);
		// Waits for at least one bound row, because lists are filled after their data loads.
		waitUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View row = l.getAdapter().getView(i, null, l);
			// Rows without the view get null, so a list index still equals the row's position in
			// the list.
			out.add(row.findViewById(id) == null ? null : text(row, id));
		}
		return out;
	}

	/** Taps row i of the screen's list. */
	static void tap(Activity a, int i) {
		ListView l = (ListView) a.findViewById(android.R.id.list);
		// Clicks the row with the adapter's own id, as a real list click would report it.
		l.performItemClick(l.getAdapter().getView(i, null, l), i, l.getAdapter().getItemId(i));
	}

	static Intent started(Activity a, Class<?> cls) {
		// Takes the queued intent off the shadow, so the next call sees only later starts.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** True once the image view shows a fetched picture rather than the placeholder joy. */
	static boolean loaded(ImageView v) {
		// The placeholder's bitmap, compared by identity: any other bitmap means a fetched picture
		// has replaced it.
		BitmapDrawable joy = (BitmapDrawable) v.getResources().getDrawable(R.drawable.joy);
		return v.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) v.getDrawable()).getBitmap() != joy.getBitmap();
	}

	/** The player's intent for the video that row i of a video list shows, after a tap. */
	static void tapPlays(Activity a, int i) {
		ListView l = (ListView) a.findViewById(android.R.id.list);
		// The video is read before the tap, so the player's extras can be checked against it.
		Video v = (Video) l.getAdapter().getItem(i);
		tap(a, i);
		Intent play = started(a, PlayBufferedVideoActivity.class);
		// The player gets the video's playurl264 address and that same video, matched by id.
		assertEquals(v.getPlayurl264(), play.getStringExtra("BUNDLE_PLAYURL"));
		assertEquals(v.getVideoid(), ((Video) play.getSerializableExtra("PROPERTY_VIDEO")).getVideoid());
	}

	@Test
	public void sectionMoreOpensTvVarietyOrChannelDetail() throws Exception {
		FirstView first = startApp();
		List<String> titles = rows(first, R.id.channeltitle);
		// Each entry is a section title, the screen its "more" button opens, the extra key and the
		// expected category number.
		String[][] expect = { { "热播剧集", TV_Channel.class.getName(), "BUNDLE_VARIETYLLIST", "7307" },
				{ "热火动漫", TV_Channel.class.getName(), "BUNDLE_VARIETYLLIST", "40222" },
				{ "综艺节目", Variety_Channel.class.getName(), "BUNDLE_VARIETYLLIST", "7350" },
				{ "最新电影", DisplayChannelDetail.class.getName(), "BUNDLE_CHANNELLIST", "2001" } };
		for (String[] e : expect) {
			int i = titles.indexOf(e[0]);
			ListView l = first.getListView();
			// The button is clicked on a freshly built row view, which is enough to trigger its
			// click handler.
			l.getAdapter().getView(i, null, l).findViewById(R.id.morebutton).performClick();
			Intent next = shadowOf(first).getNextStartedActivity();
			// The section title serves as the failure message, so a mismatch names the section.
			assertEquals(e[0], e[1], next.getComponent().getClassName());
			assertEquals(e[0], CD + e[3], next.getStringExtra(e[2]));
		}
	}

	@Test
	public void recommendedItemAndCategoryRowOpenSeriesOrVideoList() throws Exception {
		FirstView first = startApp();
		// The first child of the home list is the grid row.
		GridView grid = (GridView) first.getListView().getChildAt(0).findViewById(R.id.gridview_recommend);
		touch(grid, grid.getChildAt(0));
		Intent series = started(first, Subject.class);
		assertEquals(CD + "8101", ((Category) series.getSerializableExtra("BUNDLE_SUBJECT")).getUrl2());
		touch(grid, grid.getChildAt(2));
		Intent videos = started(first, SubjectVideo.class);
		assertEquals(CD + "3002", videos.getStringExtra("BUNDLE_SUBJECTVIDEOLIST"));
		assertEquals("周末看大片", videos.getStringExtra("BUNDLE_SUBJECTTITLE"));
		// The grid shows all four items, and the last fits within the grid's height, so it can be
		// touched.
		assertEquals(4, grid.getChildCount());
		assertTrue(grid.getChildAt(3).getBottom() <= grid.getHeight());
		touch(grid, grid.getChildAt(3));
		videos = started(first, SubjectVideo.class);
		assertEquals(CD + "3012", videos.getStringExtra("BUNDLE_SUBJECTVIDEOLIST"));
		assertEquals("欢乐综艺", videos.getStringExtra("BUNDLE_SUBJECTTITLE"));

		List<String> cats = rows(first, R.id.channel_title);
		tap(first, cats.indexOf("江湖"));
		Category c = (Category) started(first, Subject.class).getSerializableExtra("BUNDLE_SUBJECT");
		// A category row opens Subject with the url in categoryurl2.
		assertEquals(CD + "8102", c.getCategoryurl2());
		tap(first, cats.indexOf("体育风云"));
		videos = started(first, SubjectVideo.class);
		assertEquals(CD + "3014", videos.getStringExtra("BUNDLE_SUBJECTVIDEOLIST"));
		assertEquals("体育风云", videos.getStringExtra("BUNDLE_SUBJECTTITLE"));
	}

	/** A finger down and up on a recommended item, as the grid gets it. */
	private static void touch(GridView grid, View item) throws Exception {
		// The item's centre in grid coordinates, since the item's left and top are measured within
		// the grid.
		float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Up comes 50 ms after down, a short tap rather than a long press.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The grid handles the tap through queued main-thread work, so the looper is idled before
		// the caller reads the started intent.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void channelListShowsCategoriesAndOpensEachByTitle() throws Exception {
		FirstView first = startApp();
		first.findViewById(R.id.channel_img).performClick();
		DisplayChannel channels = follow(first, DisplayChannel.class);
		List<String> captions = rows(channels, R.id.channel_title);
		assertEquals("[电视剧, 综艺, 动漫, 电影, 音乐, 纪录片, 体育]", captions.toString());
		assertEquals("热播电视剧", rows(channels, R.id.channel_subtitle).get(0));
		ListView l = channels.getListView();
		// Waits until the first row's icon has been fetched rather than showing the placeholder.
		waitUntil(() -> loaded((ImageView) l.getAdapter().getView(0, null, l).findViewById(R.id.channel_icon)));

		// Expected screens for the first four channel rows, in list order.
		Object[][] expect = { { TV_Channel.class, "BUNDLE_VARIETYLLIST", "7307" },
				{ Variety_Channel.class, "BUNDLE_VARIETYLLIST", "7350" },
				{ TV_Channel.class, "BUNDLE_VARIETYLLIST", "40222" },
				{ DisplayChannelDetail.class, "BUNDLE_CHANNELLIST", "2001" } };
		for (int i = 0; i < expect.length; i++) {
			tap(channels, i);
			assertEquals(CD + expect[i][2], started(channels, (Class<?>) expect[i][0])
					.getStringExtra((String) expect[i][1]));
		}
	}

	@Test
	public void channelDetailShowsSubChannelsAndTheFirstOnesVideos() throws Exception {
		FirstView first = startApp();
		first.findViewById(R.id.channel_img).performClick();
		DisplayChannel channels = follow(first, DisplayChannel.class);
		rows(channels, R.id.channel_title);
		// The fourth channel row opens the channel detail screen.
		tap(channels, 3);
		DisplayChannelDetail detail = follow(channels, DisplayChannelDetail.class);
		List<String> videos = rows(detail, R.id.video_Title);
		assertEquals("[城市夜行, 海边的夏天, 星际迷航记, 笑料百出, 功夫少年, 雨中漫步, 未来都市]", videos.toString());
		String[] labels = { "最新电影", "动作", "喜剧", "爱情", "科幻" };
		for (int i = 0; i < 5; i++) {
			// Relies on subchannel1 to subchannel5 having consecutive ids.
			assertEquals(labels[i], text(detail.getWindow().getDecorView(), R.id.subchannel1 + i));
		}
		detail.findViewById(R.id.subchannel2).performClick();
		Intent sub = started(detail, SubjectVideo.class);
		assertEquals(CD + "3003", sub.getStringExtra("BUNDLE_SUBJECTVIDEOLIST"));
		assertEquals("动作", sub.getStringExtra("BUNDLE_SUBJECTTITLE"));
		detail.findViewById(R.id.subchannel1).performClick();
		assertEquals(CD + "3002", started(detail, SubjectVideo.class).getStringExtra("BUNDLE_SUBJECTVIDEOLIST"));

		// Checks that tapping the fourth video starts the player with that video.
		tapPlays(detail, 3);
		detail.findViewById(R.id.imageView_back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void emptySubChannelLabelDoesNothing() throws Exception {
		FirstView first = startApp();
		first.findViewById(R.id.channel_img).performClick();
		DisplayChannel channels = follow(first, DisplayChannel.class);
		rows(channels, R.id.channel_title);
		// The fifth channel has fewer sub-channels, so its third label is empty.
		tap(channels, 4);
		DisplayChannelDetail detail = follow(channels, DisplayChannelDetail.class);
		List<String> videos = rows(detail, R.id.video_Title);
		assertEquals("全部视频", text(detail.getWindow().getDecorView(), R.id.subchannel2));
		assertEquals("", text(detail.getWindow().getDecorView(), R.id.subchannel3));
		detail.findViewById(R.id.subchannel3).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// An empty label starts nothing, leaves the progress bar hidden and leaves the video list
		// unchanged.
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertEquals(View.INVISIBLE, detail.mProgressBar.getVisibility());
		assertEquals(videos, rows(detail, R.id.video_Title));
		assertFalse(detail.isFinishing());
	}

	@Test
	public void tvChannelListsEveryPageAndOpensTheSeries() throws Exception {
		FirstView first = startApp();
		List<String> titles = rows(first, R.id.channeltitle);
		ListView fl = first.getListView();
		int i = titles.indexOf("热播剧集");
		fl.getAdapter().getView(i, null, fl).findViewById(R.id.morebutton).performClick();
		TV_Channel tv = follow(first, TV_Channel.class);
		assertEquals("[长安故事, 江湖, 家有儿女, 都市情缘, 刑侦档案, 青春校园, 边城往事]",
				rows(tv, R.id.channel_title).toString());
		// The last row of the TV list, reached after every page has been listed.
		tap(tv, 6);
		Category c = (Category) started(tv, Subject.class).getSerializableExtra("BUNDLE_SUBJECT");
		assertEquals("边城往事", c.getTitle());
		assertEquals(CD + "8107", c.getUrl2());
		// The back button finishes the TV list.
		tv.findViewById(R.id.detail2_back).performClick();
		assertTrue(tv.isFinishing());
	}

	@Test
	public void varietyChannelListsEveryPageAndOpensTheVideoList() throws Exception {
		FirstView first = startApp();
		List<String> titles = rows(first, R.id.channeltitle);
		ListView fl = first.getListView();
		int i = titles.indexOf("综艺节目");
		fl.getAdapter().getView(i, null, fl).findViewById(R.id.morebutton).performClick();
		Variety_Channel variety = follow(first, Variety_Channel.class);
		assertEquals("[欢乐周末, 美食之旅, 笑声不断, 音乐现场, 体育直播间]",
				rows(variety, R.id.channel_title).toString());
		// The last variety row opens a video list titled with its caption.
		tap(variety, 4);
		Intent videos = started(variety, SubjectVideo.class);
		assertEquals(CD + "3014", videos.getStringExtra("BUNDLE_SUBJECTVIDEOLIST"));
		assertEquals("体育直播间", videos.getStringExtra("BUNDLE_SUBJECTTITLE"));
	}
}
