/*
 * Drives downloads through the real screens. start builds RootActivity and keeps its controller in
 * root, so a test can destroy it and start again over the same files and saved queue. video
 * fetches a catalogue entry, detailTap opens the detail screen and presses a button, and
 * longPressMenu picks a context menu item by its title. A test that must catch a fetch midway
 * raises PortalServer.mediaPieceMillis before queuing it, and sets the value to 0 before letting
 * the fetch finish. Finished files are compared byte for byte with SAMPLE, and portal.lastRange
 * shows the Range header that a resumed fetch sent.
 */
package cn.ixletro.android.activity.browse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.activity.RootActivity;
import cn.ixletro.android.entity.DownloadVideo;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.HelperFactory;
import stubs.PortalServer;

/** Queuing, fetching, pausing, resuming, removing and listing downloads. */
public class DownloadTest extends AppTest {

	/**
	 * The served media file; its bytes and length are what a complete download must match. The
	 * path is relative, so it resolves against the working directory.
	 */
	static final File SAMPLE = new File("stubs/server/data/media/sample.3gp");

	/**
	 * Controller of the most recent root activity. Each start overwrites it, and destroy on it
	 * closes the app before a restart.
	 */
	static ActivityController<RootActivity> root;

	/** Starts the app's root, which sets up the helpers, and keeps it for a restart. */
	static RootActivity start() {
		// setup takes the activity through its lifecycle to resumed, so the root's helper setup
		// has run before anything reads HelperFactory.
		root = Robolectric.buildActivity(RootActivity.class).setup();
		return root.get();
	}

	/** A video of the catalogue's all-videos list, as the app parses it. */
	static Video video(String id) throws Exception {
		List<Video> all = HelperFactory.getInstance().getServerStub()
				.retrVideoList("http://wap.videoportal.example/pps/s.py?pg=c&gd=22&cd=3001");
		for (Video v : all) {
			if (v.getVideoid().equals(id)) {
				return v;
			}
		}
		// An unknown id fails with the id as its message instead of returning null.
		throw new AssertionError(id);
	}

	/** Opens Videodetailed for the video and taps one of its buttons. */
	static Videodetailed detailTap(Activity from, Video v, int button) {
		Videodetailed d = launch(Videodetailed.class,
				new Intent(from, Videodetailed.class).putExtra("PROPERTY_VIDEO", (java.io.Serializable) v));
		d.findViewById(button).performClick();
		// Idling runs what the click posted to the main thread, such as starting the next screen
		// that follow then reads.
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	static File file(String name) {
		// Resolves the name inside the app's video folder; downloads here are named by video id
		// plus _d264.3gp.
		return new File(HelperFactory.getInstance().getVideoFileHandler().getAbsolutePath(name));
	}

	static View row(ListView list, int i) {
		// Builds a fresh row with no recycled view, so its texts and check box reflect the
		// adapter's data at the moment of the call.
		return list.getAdapter().getView(i, null, list);
	}

	/** Long-presses the list, as a user does, and picks the context menu item with this title. */
	static void longPressMenu(ListView list, String title) {
		long t = SystemClock.uptimeMillis();
		// Presses 5 pixels inside the bottom-right corner, which keeps the touch within the list's
		// bounds; no ACTION_UP follows.
		float x = list.getWidth() - 5;
		float y = list.getHeight() - 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the main clock by a second lets the long-press timeout fire, and the context
		// menu then opens as a dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// Items are matched on their displayed text. A title that is missing fails with
			// AssertionError instead of clicking nothing.
			if (title.equals(items.getAdapter().getItem(i).toString())) {
				shadowOf(menu).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	@Test
	public void detailDownloadButtonFetchesTheFileWithProgressIntoTheDownloadedList() throws Exception {
		RootActivity first = start();
		PortalServer.mediaPieceMillis = 16;
		Videodetailed d = detailTap(first, video("1004"), R.id.download_video);
		ViewDownloading dl = follow(d, ViewDownloading.class);
		ListView list = (ListView) dl.findViewById(R.id.loading);
		assertEquals("笑料百出", text(row(list, 0), R.id.video_txt));
		waitUntil(() -> {
			String p = text(row(list, 0), R.id.txt_progress);
			// The row is rebuilt on each poll, so the text follows the adapter; requiring a value
			// other than 0 KB and 400 KB proves progress was shown midway.
			return p.endsWith("/400 KB") && !p.startsWith("0 KB") && !p.startsWith("400 KB");
		});
		waitUntil(() -> list.getAdapter().getCount() == 0);
		assertArrayEquals(Files.readAllBytes(SAMPLE.toPath()), Files.readAllBytes(file("1004_d264.3gp").toPath()));

		dl.findViewById(R.id.downloaded_img).performClick();
		ViewDownloaded done = follow(dl, ViewDownloaded.class);
		ListView finished = (ListView) done.findViewById(R.id.finished);
		assertEquals(1, finished.getAdapter().getCount());
		assertEquals("笑料百出", text(row(finished, 0), R.id.video_txt));
	}

	@Test
	public void aCheckedDownloadThatFinishesIsNotRemovedWithTheSelected() throws Exception {
		RootActivity first = start();
		PortalServer.mediaPieceMillis = 16;
		ViewDownloading dl = follow(detailTap(first, video("1004"), R.id.download_video), ViewDownloading.class);
		ListView list = (ListView) dl.findViewById(R.id.loading);
		row(list, 0).findViewById(R.id.video_check).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 0);
		longPressMenu(list, "删除所选");
		assertTrue(file("1004_d264.3gp").exists());
		assertEquals(1, HelperFactory.getInstance().getVideoDownload().getDownloadVideos("VIDEO_COMPLETED").size());
	}

	/** Queues the video from its detail screen and waits until part of it is on disk. */
	static ViewDownloading queueSlowly(Activity from, String id, String filename) throws Exception {
		// At 62 ms per piece the fetch stays running long enough to pause or remove it. Returning
		// once the file has bytes means writing has begun.
		PortalServer.mediaPieceMillis = 62;
		ViewDownloading dl = follow(detailTap(from, video(id), R.id.download_video), ViewDownloading.class);
		waitUntil(() -> file(filename).length() > 0);
		return dl;
	}

	/** Waits until the file stops growing and returns its length. */
	static long settled(File f) throws Exception {
		// A one-element array, so the lambda can keep the previous sample across polls.
		long[] last = { -1 };
		waitUntil(() -> {
			long n = f.length();
			Thread.sleep(700);
			// Java reads last[0] before the assignment stores n, so this compares the old sample
			// with the new one. The poll passes only if the length matches the previous poll and
			// has not changed during the 700 ms sleep. Example: polls reading 120, 180, 180 pass
			// on the third.
			return last[0] == (last[0] = n) && n == f.length();
		});
		return last[0];
	}

	@Test
	public void pauseStopsTheFetchAndResumeContinuesFromTheBytesOnDiskWithARange() throws Exception {
		ViewDownloading dl = queueSlowly(start(), "1005", "1005_d264.3gp");
		ListView list = (ListView) dl.findViewById(R.id.loading);
		row(list, 0).findViewById(R.id.video_check).performClick();
		longPressMenu(list, "暂停所选");
		long kept = settled(file("1005_d264.3gp"));
		assertTrue(kept > 0 && kept < SAMPLE.length());
		assertEquals(1, list.getAdapter().getCount());

		PortalServer.mediaPieceMillis = 0;
		longPressMenu(list, "下载所选");
		waitUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals("bytes=" + kept + "-", portal.lastRange);
		assertArrayEquals(Files.readAllBytes(SAMPLE.toPath()), Files.readAllBytes(file("1005_d264.3gp").toPath()));
	}

	@Test
	public void aDownloadThatEndsLeavesTheListOnTheMainThreadOnly() throws Exception {
		ViewDownloading dl = queueSlowly(start(), "1007", "1007_d264.3gp");
		ListView list = (ListView) dl.findViewById(R.id.loading);
		DownloadVideo dv = ((ViewDownloading.DownLoadingAdapter) list.getAdapter()).getDownloading().get(0);
		// Calls the finish callback from another thread. The row stays until the main looper runs,
		// so the list change is handed over to the main thread.
		Thread thread = new Thread(() -> HelperFactory.getInstance().getVideoDownload().getListener().onDownloadFinished(dv));
		thread.start();
		thread.join();
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void queueSurvivesARestartAndGoesOnFromTheBytesOnDisk() throws Exception {
		ViewDownloading dl = queueSlowly(start(), "1006", "1006_d264.3gp");
		ListView list = (ListView) dl.findViewById(R.id.loading);
		row(list, 0).findViewById(R.id.video_check).performClick();
		longPressMenu(list, "暂停所选");
		long kept = settled(file("1006_d264.3gp"));
		// After the root is destroyed and started again, the paused download continues with no
		// tap, from the kept length.
		root.destroy();

		PortalServer.mediaPieceMillis = 0;
		RootActivity again = start();
		waitUntil(() -> file("1006_d264.3gp").length() == SAMPLE.length());
		assertEquals("bytes=" + kept + "-", portal.lastRange);
		// For a video that is already finished, the download button opens the downloaded list
		// instead of queuing it again.
		Videodetailed d = detailTap(again, video("1006"), R.id.download_video);
		ViewDownloaded done = follow(d, ViewDownloaded.class);
		ListView finished = (ListView) done.findViewById(R.id.finished);
		assertEquals("雨中漫步", text(row(finished, 0), R.id.video_txt));
	}

	@Test
	public void removeSelectedThenAllDropsTheEntriesAndTheirFiles() throws Exception {
		RootActivity app = start();
		queueSlowly(app, "1009", "1009_d264.3gp");
		ViewDownloading dl = follow(detailTap(app, video("1004"), R.id.download_video), ViewDownloading.class);
		ListView list = (ListView) dl.findViewById(R.id.loading);
		// Rows are in queue order: the slowed 1009 first, then 1004.
		assertEquals(2, list.getAdapter().getCount());
		View second = row(list, 1);
		assertEquals("笑料百出", text(second, R.id.video_txt));
		second.findViewById(R.id.video_check).performClick();
		longPressMenu(list, "删除所选");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("山间清晨", text(row(list, 0), R.id.video_txt));
		// Removing the checked row also deletes its file.
		assertFalse(file("1004_d264.3gp").exists());

		longPressMenu(list, "全部删除");
		assertEquals(0, list.getAdapter().getCount());
		// settled waits until the running fetch has stopped writing, so the file cannot reappear
		// after the check.
		settled(file("1009_d264.3gp"));
		assertFalse(file("1009_d264.3gp").exists());
		assertTrue(HelperFactory.getInstance().getVideoDownload().getDownloadVideos(null).isEmpty());
	}
}
