/*
 * Checks the series page, reached from the home page's 热播剧集 channel through TV_Channel or launched
 * with a Category extra. It verifies title, introduction, play count, banner image and the episode
 * grid, that an episode button and the start button each start the player with the right episode,
 * and how start picks an episode. Two cases launch pages for an id with no episodes and for one
 * whose load fails.
 */
package cn.ixletro.android.activity.browse;

import static cn.ixletro.android.activity.browse.ChannelsTest.CD;
import static cn.ixletro.android.activity.browse.ChannelsTest.rows;
import static cn.ixletro.android.activity.browse.ChannelsTest.started;
import static cn.ixletro.android.activity.browse.ChannelsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.activity.play.PlayBufferedVideoActivity;
import cn.ixletro.android.entity.Category;
import cn.ixletro.android.entity.TvAnim;

/** The series page: what it shows, its episodes, its start button and a failed load. */
public class SubjectTest extends AppTest {

	/** Opens row i of the home page's 热播剧集 channel and waits for the series page. */
	private static Subject openSeries(int i) throws Exception {
		FirstView first = startApp();
		ListView fl = first.getListView();
		// Index of the home row titled 热播剧集; its more button opens TV_Channel.
		int more = rows(first, R.id.channeltitle).indexOf("热播剧集");
		fl.getAdapter().getView(more, null, fl).findViewById(R.id.morebutton).performClick();
		TV_Channel tv = follow(first, TV_Channel.class);
		rows(tv, R.id.channel_title);
		tap(tv, i);
		Subject s = follow(tv, Subject.class);
		// Episodes load after the page opens; a set grid adapter marks them loaded.
		waitUntil(() -> ((GridView) s.findViewById(R.id.subject_list_Grid)).getAdapter() != null);
		return s;
	}

	private static void assertPlays(Subject s, String episode) {
		Intent play = started(s, PlayBufferedVideoActivity.class);
		// The play address is built from the episode id, and the same id travels in the TvAnim
		// extra.
		assertEquals("http://wap.videoportal.example/v/" + episode + ".3gp", play.getStringExtra("BUNDLE_PLAYURL"));
		assertEquals(episode, ((TvAnim) play.getSerializableExtra("PROPERTY_VIDEO")).getVideoid());
	}

	@Test
	public void seriesPageShowsItsEpisodesAndPlaysThem() throws Exception {
		Subject s = openSeries(0);
		View root = s.getWindow().getDecorView();
		assertEquals("长安故事", text(root, R.id.subject_title));
		assertEquals("古装电视剧，讲述长安城里几个年轻人在乱世中相识相知、各自追寻...", text(root, R.id.subject_introduces));
		assertEquals("播放:4200次", text(root, R.id.subject_pv));
		ImageView banner = (ImageView) s.findViewById(R.id.subject_image);
		waitUntil(() -> ChannelsTest.loaded(banner));

		GridView grid = (GridView) s.findViewById(R.id.subject_list_Grid);
		assertEquals(6, grid.getAdapter().getCount());
		// Grid position 2 is labelled episode 3, whose id is 810103.
		View cell = grid.getAdapter().getView(2, null, grid);
		assertEquals("3", text(cell, R.id.subjects_item_btn));
		cell.findViewById(R.id.subjects_item_btn).performClick();
		assertPlays(s, "810103");

		// Start plays the first episode, 810101, and says so in a toast.
		s.findViewById(R.id.subject_start).performClick();
		assertPlays(s, "810101");
		assertEquals("自动为您播放第一集", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startPlaysTheLastListedEpisodeWhenTheFirstIsNotEpisodeOne() throws Exception {
		Subject s = openSeries(3);
		GridView grid = (GridView) s.findViewById(R.id.subject_list_Grid);
		// Here the first cell is episode 4; start then plays 810404, the last listed cell, rather
		// than the first one.
		assertEquals("4", text(grid.getAdapter().getView(0, null, grid), R.id.subjects_item_btn));
		s.findViewById(R.id.subject_start).performClick();
		assertPlays(s, "810404");
	}

	@Test
	public void aSeriesWithoutEpisodesShowsNoneAndStartPlaysNothing() throws Exception {
		Category c = new Category();
		c.setTitle("新剧");
		c.setUrl2(CD + "8108");
		Subject s = launch(Subject.class, new Intent().putExtra("BUNDLE_SUBJECT", c));
		// The grid itself may not be in the layout until the load ends, so it is checked for null
		// before its adapter.
		waitUntil(() -> s.findViewById(R.id.subject_list_Grid) != null
				&& ((GridView) s.findViewById(R.id.subject_list_Grid)).getAdapter() != null);
		assertEquals(0, ((GridView) s.findViewById(R.id.subject_list_Grid)).getAdapter().getCount());
		assertEquals("播放:0次", text(s.getWindow().getDecorView(), R.id.subject_pv));
		s.findViewById(R.id.subject_start).performClick();
		// Runs any posted work so that a start it queued would be seen before asserting none.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void failedLoadOffersRetryInsteadOfLooping() throws Exception {
		Category c = new Category();
		c.setTitle("无此剧");
		c.setUrl2(CD + "8999");
		Subject s = launch(Subject.class, new Intent().putExtra("BUNDLE_SUBJECT", c));
		waitUntil(() -> latestAlert() != null && latestAlert().isShowing());
		assertEquals("网络连接失败，请检查网络后重试。", message(latestAlert()));
		// The negative button of the failure alert finishes the page instead of loading again.
		latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(s.isFinishing());
	}
}
