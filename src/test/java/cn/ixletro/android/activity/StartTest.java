/*
 * Checks the home page end to end: RootActivity leads to FirstView, whose list mixes section
 * headers, video rows, category rows and a recommend grid as row 0. Other tests cover the offline
 * retry, the update dialog and the download it leads to, the forced update set through the static
 * Constants.business, confirmed exit on back, and the personal menu entry. Each test starts from
 * the app state AppTest prepares.
 */
package cn.ixletro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.ixletro.android.activity.browse.BrowseListActivity;
import cn.ixletro.android.activity.browse.FirstView;
import cn.ixletro.android.helper.Constants;

/** Start, update and exit: the home page as the user sees it. */
public class StartTest extends AppTest {

	@Test
	public void startShowsLoadingThenTheCataloguesHomePage() throws Exception {
		RootActivity root = launch(RootActivity.class, new Intent(Intent.ACTION_MAIN));
		FirstView first = follow(root, FirstView.class);
		// Running queued main-thread work lets the progress text be updated before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(text(first.mProgressBar, R.id.txt_progress).startsWith("已载入"));

		waitUntil(() -> first.getListAdapter() != null && first.getListAdapter().getCount() > 0);
		ListAdapter rows = first.getListAdapter();
		List<String> titles = new ArrayList<String>();
		List<String> videos = new ArrayList<String>();
		List<String> categories = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, first.getListView());
			// Each row is classified by the view id it contains. A row with a section title must
			// also have its "more" button.
			if (row.findViewById(R.id.channeltitle) != null) {
				titles.add(text(row, R.id.channeltitle));
				assertNotNull(row.findViewById(R.id.morebutton));
			} else if (row.findViewById(R.id.video_Title) != null) {
				videos.add(text(row, R.id.video_Title));
			} else if (row.findViewById(R.id.channel_title) != null) {
				categories.add(text(row, R.id.channel_title));
			} else {
				// A row with none of these ids must be the first one, the recommend grid, and that
				// grid holds four items.
				assertEquals(0, i);
				GridView grid = (GridView) row.findViewById(R.id.gridview_recommend);
				assertEquals(4, grid.getAdapter().getCount());
			}
		}
		assertTrue(titles.toString(), titles.contains("热播剧集") && titles.contains("综艺节目"));
		assertFalse(videos.isEmpty());
		assertTrue(categories.toString(), categories.contains("江湖"));
		// Once the rows are bound, the progress bar is no longer shown.
		assertFalse(first.mProgressBar.getVisibility() == View.VISIBLE);
	}

	@Test
	public void offlineStartRetriesFiveSecondsAfterTheTapWithoutHoldingTheScreen() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored after the offline start.
		NetworkInfo mobile = cm.getActiveNetworkInfo();
		FirstView first;
		// The servers are down only until the offline alert shows. Closing the resource at the end
		// of the block brings them back before the retry.
		try (AutoCloseable down = serversDown()) {
			shadowOf(cm).setActiveNetworkInfo(null);
			first = launch(FirstView.class, new Intent());
			waitUntil(() -> latestAlert() != null && latestAlert().isShowing());
		}
		assertEquals("目前没有可用的网络连接", message(latestAlert()));
		// The network returns before the tap, so the retry can succeed.
		shadowOf(cm).setActiveNetworkInfo(mobile);

		long tap = System.currentTimeMillis();
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The tap must return within five seconds, which shows that the retry is scheduled rather
		// than waited out on the main thread.
		assertTrue(System.currentTimeMillis() - tap < 5000);
		// Advancing the looper clock by five seconds makes the delayed retry run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitUntil(() -> first.getListAdapter() != null && first.getListAdapter().getCount() > 0);
	}

	@Test
	public void aTouchOnTheRecommendGridOffItsPicturesOpensNothing() throws Exception {
		FirstView first = startApp();
		View grid = first.getListView().getChildAt(0).findViewById(R.id.gridview_recommend);
		long now = SystemClock.uptimeMillis();
		// The grid's bottom-right pixel, where no picture is drawn.
		int x = grid.getWidth() - 1, y = grid.getHeight() - 1;
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(first).getNextStartedActivity());
	}

	@Test
	public void newerVersionOffersUpdateThatDownloadsAndInstalls() throws Exception {
		FirstView first = startApp();
		AlertDialog d = latestAlert();
		assertEquals("发现新版本，是否升级?", message(d));
		assertEquals("稍后再说", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// A one-element array lets the lambda keep the intent it polled for.
		waitUntil(() -> (install[0] = shadowOf(first).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// The downloaded file has the same length as the server's update file, so the whole file
		// was saved.
		assertEquals(new File("stubs/server/data/media/update.apk").length(), apk.length());
		// The download's progress counter ends at the full byte count.
		assertEquals(apk.length(), BrowseListActivity.progress);
	}

	@Test
	public void forcedUpdateOffersNoLater() throws Exception {
		// A business value of 1 makes the update forced. The finally block resets it, because this
		// static field would otherwise carry over to other tests.
		Constants.business = 1;
		try {
			FirstView first = launch(FirstView.class, new Intent());
			waitUntil(() -> first.getListAdapter() != null);
			AlertDialog d = latestAlert();
			assertEquals("发现新版本，是否升级?", message(d));
			// A forced update hides the "later" button rather than removing it.
			assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		} finally {
			Constants.business = 0;
		}
	}

	@Test
	public void backAsksThenExitFinishesEveryScreen() throws Exception {
		FirstView first = startApp();
		first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = latestAlert();
		assertEquals("确定退出本客户端?", message(d));
		// Back alone only asks for confirmation, and the screen keeps running until the positive
		// answer.
		assertFalse(first.isFinishing());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(first.isFinishing());
	}

	@Test
	public void personalMenuOpensTheParkInABrowser() throws Exception {
		FirstView first = startApp();
		// Menu item 1 opens an external browser with a VIEW intent.
		shadowOf(first).clickMenuItem(1);
		Intent browse = shadowOf(first).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://m.videosite.example", browse.getDataString());
	}
}
