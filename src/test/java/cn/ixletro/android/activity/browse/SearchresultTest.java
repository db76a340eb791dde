/*
 * Checks the search results screen reached from Search or built from a keyword extra. It covers
 * the keyword and count lines, paging when the loading row at the list's end is shown, a quality
 * choice that starts the player, a second search delivered to the same screen, and an empty
 * result. Two cases poll a handler to prove each page joins the list on the main thread, and one
 * pauses and resumes between pages.
 */
package cn.ixletro.android.activity.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.activity.play.PlayBufferedVideoActivity;

/** Search results: keyword and count lines, pages as the list reaches its end, a second search. */
public class SearchresultTest extends AppTest {

	@Test
	public void resultsPageAsTheListReachesItsEndAndARowPlaysInTheChosenQuality() throws Exception {
		Search search = launch(Search.class, new Intent());
		((EditText) search.findViewById(R.id.keyword)).setText("，");
		search.findViewById(R.id.searchbtn).performClick();
		Searchresult result = follow(search, Searchresult.class);
		waitUntil(() -> result.getListAdapter() != null);
		assertEquals("搜索的：\"，\"", text(result.getWindow().getDecorView(), R.id.search_keyword_01));
		assertEquals("共找到10个视频", text(result.getWindow().getDecorView(), R.id.search_total_01));
		// 11 rows for 10 videos: the extra row at index 10 is the loading row.
		assertEquals(11, result.getListAdapter().getCount());

		// Selecting index 10 shows the loading row, which asks for page 2; that page brings 7 more
		// videos, so the list holds 17 rows and no loading row is left.
		result.getListView().setSelection(10);
		waitUntil(() -> result.getListAdapter().getCount() == 17);
		// The count line follows the videos loaded so far: 10 after page one, 17 after page two.
		assertEquals("共找到17个视频", text(result.getWindow().getDecorView(), R.id.search_total_01));
		assertEquals("江湖 预告片", title(result, 16));

		assertEquals("城市夜行", title(result, 0));
		result.getListView().performItemClick(result.getListAdapter().getView(0, null, result.getListView()), 0, 0);
		AlertDialog quality = latestAlert();
		assertEquals("请选择适合您的清晰度", message(quality));
		// The neutral button picks the _qv address, which the started intent carries.
		quality.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitUntil(() -> shadowOf(result).peekNextStartedActivity() != null);
		Intent play = shadowOf(result).getNextStartedActivity();
		assertEquals(PlayBufferedVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://wap.videoportal.example/v/1001_qv.3gp", play.getStringExtra("BUNDLE_PLAYURL"));
	}

	@Test
	public void aSecondSearchFromSearchShowsTheNewKeywordFromPageOne() throws Exception {
		Search search = launch(Search.class, new Intent());
		EditText box = (EditText) search.findViewById(R.id.keyword);
		box.setText("，");
		search.findViewById(R.id.searchbtn).performClick();
		ActivityController<Searchresult> rc = Robolectric.buildActivity(Searchresult.class,
				shadowOf(search).getNextStartedActivity()).setup();
		Searchresult result = rc.get();
		waitUntil(() -> result.getListAdapter() != null);
		result.getListView().setSelection(10);
		waitUntil(() -> result.getListAdapter().getCount() == 17);
		// Paused as the results screen would be while Search is in front again.
		rc.pause();

		box.setText("足球");
		search.findViewById(R.id.searchbtn).performClick();
		Intent again = shadowOf(search).getNextStartedActivity();
		// The flag means the running Searchresult is reused, so the intent goes to the same
		// controller, which is then resumed.
		assertNotEquals(0, again.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		rc.newIntent(again).resume();
		waitUntil(() -> "搜索的：\"足球\"".equals(text(result.getWindow().getDecorView(), R.id.search_keyword_01)));
		waitUntil(() -> "共找到1个视频".equals(text(result.getWindow().getDecorView(), R.id.search_total_01)));
		// A single row shows the list started over from page one instead of keeping the 17 earlier
		// rows.
		assertEquals(1, result.getListAdapter().getCount());
		assertEquals("足球精彩集锦", title(result, 0));
	}

	@Test
	public void eachPageJoinsTheListOnTheMainThreadAndAPauseKeepsThePageReached() throws Exception {
		// an empty keyword finds all 24 videos of the stand-in: 3 pages
		ActivityController<Searchresult> rc = Robolectric.buildActivity(Searchresult.class,
				new Intent().putExtra("BUNDLE_KEYWORD", "")).setup();
		Searchresult result = rc.get();
		waitUntil(() -> result.getListAdapter() != null);
		ListAdapter rows = result.getListAdapter();
		rows.getView(10, null, result.getListView()); // the loading row asks for page 2
		long end = System.currentTimeMillis() + 20000;
		// Polls without running the main looper until the handler holds message 28673, the list
		// grows or 20 s pass; a count still at 11 shows the loaded page was posted to the main
		// thread, not put into the adapter from the loader's thread.
		while (!result.getInvalidate().hasMessages(28673) && rows.getCount() == 11
				&& System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(11, rows.getCount());
		// Once the posted message runs, 10 + 10 videos plus the loading row give 21.
		waitUntil(() -> rows.getCount() == 21);

		// Pause and resume must keep the page reached: the loading row at 20 then asks for page 3,
		// and 20 + 4 videos give 24 rows with no loading row.
		rc.pause().resume();
		rows.getView(20, null, result.getListView());
		waitUntil(() -> !"共找到20个视频".equals(text(result.getWindow().getDecorView(), R.id.search_total_01)));
		assertEquals("共找到24个视频", text(result.getWindow().getDecorView(), R.id.search_total_01));
		assertEquals(24, rows.getCount());
	}

	@Test
	public void aKeywordWithNoMatchShowsAnEmptyListAndNoSpinner() throws Exception {
		Search search = launch(Search.class, new Intent());
		((EditText) search.findViewById(R.id.keyword)).setText("无此视频");
		search.findViewById(R.id.searchbtn).performClick();
		Searchresult result = follow(search, Searchresult.class);
		waitUntil(() -> "共找到0个视频".equals(text(result.getWindow().getDecorView(), R.id.search_total_01)));
		assertEquals(0, result.getListAdapter().getCount());
		// With nothing found, the progress bar must not be left showing.
		assertNotEquals(View.VISIBLE, result.mProgressBar.getVisibility());
	}

	/**
	 * Inflates row i afresh and reads its title view.
	 */
	private static String title(Searchresult result, int i) {
		ListAdapter rows = result.getListAdapter();
		return text(rows.getView(i, null, result.getListView()), R.id.video_Title);
	}
}
