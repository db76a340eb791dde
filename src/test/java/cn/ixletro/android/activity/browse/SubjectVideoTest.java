/*
 * Checks the subject list opened from the home page's friend_img and the video list of one
 * subject. The video list is driven page by page by selecting its last row, the loading row, until
 * all 24 videos of 全部视频 are in; the tests also check that a page joins the list only on the main
 * thread, that an empty subject shows no rows, and that paging goes on after pause and resume.
 */
package cn.ixletro.android.activity.browse;

import static cn.ixletro.android.activity.browse.ChannelsTest.rows;
import static cn.ixletro.android.activity.browse.ChannelsTest.tap;
import static cn.ixletro.android.activity.browse.ChannelsTest.tapPlays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.entity.Video;

/** The subject list and a subject's videos, page by page. */
public class SubjectVideoTest extends AppTest {

	/** Opens the nav bar's subject list and its last subject, 全部视频 (24 videos, 3 pages). */
	private static ActivityController<SubjectVideo> openAllVideos() throws Exception {
		FirstView first = startApp();
		first.findViewById(R.id.friend_img).performClick();
		SubjectView subjects = follow(first, SubjectView.class);
		assertEquals("[周末看大片, 笑一笑, 音乐时光, 体育风云, 全部视频]", rows(subjects, R.id.channel_title).toString());
		assertEquals("全部视频专题", rows(subjects, R.id.channel_subtitle).get(4));
		tap(subjects, 4);
		// Built through a controller from the started intent so a test can pause and resume it.
		return Robolectric.buildActivity(SubjectVideo.class, shadowOf(subjects).getNextStartedActivity()).setup();
	}

	/** Scrolls the list to its last row and waits until it holds n rows. */
	private static void scrollToEndUntil(ListView l, int n) throws Exception {
		// Selecting the last row shows the loading row, which asks for the next page.
		l.setSelection(l.getAdapter().getCount() - 1);
		waitUntil(() -> l.getAdapter().getCount() == n);
	}

	private static List<String> titles(ListView l) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			// The loading row's item is not a Video, so its slot holds null.
			out.add(o instanceof Video ? ((Video) o).getName() : null);
		}
		return out;
	}

	@Test
	public void subjectVideosLoadPageByPageUntilTheLast() throws Exception {
		SubjectVideo sv = openAllVideos().get();
		ListView l = sv.getListView();
		waitUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
		waitUntil(() -> "全部视频".equals(text(sv.getWindow().getDecorView(), R.id.subject_keyword_01)));
		// Pages hold 10 videos: 10 plus the loading row make 11, then 21, then 24 with no loading
		// row after the third page of 4.
		assertEquals(11, l.getAdapter().getCount());
		scrollToEndUntil(l, 21);
		scrollToEndUntil(l, 24);
		assertEquals("城市夜行", titles(l).get(0));
		assertEquals("足球精彩集锦", titles(l).get(10));
		assertEquals("明星访谈", titles(l).get(17));
		assertEquals("搞笑宠物合集", titles(l).get(23));
		// Selecting the last row once all pages are in must load nothing more.
		l.setSelection(23);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(24, l.getAdapter().getCount());
		tapPlays(sv, 21);
	}

	@Test
	public void aFurtherPageJoinsTheShownListOnlyOnTheMainThread() throws Exception {
		SubjectVideo sv = openAllVideos().get();
		ListView l = sv.getListView();
		waitUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() == 11);
		l.getAdapter().getView(10, null, l); // the loading row asks for page 2
		// page 2 is loaded and its display posted; the main thread has not run it yet
		long end = System.currentTimeMillis() + 20000;
		// Polls without running the main looper; a count still at 11 shows page 2 was posted to
		// message 28673 rather than added from the loader's thread.
		while (!sv.getInvalidate().hasMessages(28673) && l.getAdapter().getCount() == 11
				&& System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(11, l.getAdapter().getCount());
		waitUntil(() -> l.getAdapter().getCount() == 21);
	}

	@Test
	public void aSubjectWithoutVideosShowsAnEmptyList() throws Exception {
		SubjectVideo sv = launch(SubjectVideo.class, new Intent()
				.putExtra("BUNDLE_SUBJECTVIDEOLIST", ChannelsTest.CD + "3019").putExtra("BUNDLE_SUBJECTTITLE", "空专题"));
		waitUntil(() -> "空专题".equals(text(sv.getWindow().getDecorView(), R.id.subject_keyword_01)));
		assertEquals(0, sv.getListAdapter().getCount());
		assertNotEquals(View.VISIBLE, sv.mProgressBar.getVisibility());
	}

	@Test
	public void pausedAndResumedListGoesOnWithTheNextPage() throws Exception {
		ActivityController<SubjectVideo> c = openAllVideos();
		ListView l = c.get().getListView();
		waitUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() == 11);
		scrollToEndUntil(l, 21);
		c.pause().resume();
		scrollToEndUntil(l, 24);
		List<String> t = titles(l);
		// Each of the 24 rows has its own title, so no page came in twice after resuming.
		assertEquals(24, new java.util.HashSet<String>(t).size());
	}
}
