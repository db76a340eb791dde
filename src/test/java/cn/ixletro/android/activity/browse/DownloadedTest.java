/*
 * Fills the finished list with real fetches, then checks ViewDownloaded. Rows appear in completion
 * order, and a row tap plays the local file with the video attached. The context menu removes
 * checked rows together with their files, and finally removes all rows. downloaded returns once
 * the downloading list is empty, that is, once the queued fetch has finished and moved on.
 */
package cn.ixletro.android.activity.browse;

import static cn.ixletro.android.activity.browse.DownloadTest.detailTap;
import static cn.ixletro.android.activity.browse.DownloadTest.file;
import static cn.ixletro.android.activity.browse.DownloadTest.longPressMenu;
import static cn.ixletro.android.activity.browse.DownloadTest.row;
import static cn.ixletro.android.activity.browse.DownloadTest.start;
import static cn.ixletro.android.activity.browse.DownloadTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.entity.Video;

/** The finished downloads screen: listing, playing the local file, removing. */
public class DownloadedTest extends AppTest {

	static ViewDownloading downloaded(Activity from, String id) throws Exception {
		// detailTap queues the video through its download button, and follow picks up the
		// downloading screen that the button opened.
		ViewDownloading dl = follow(detailTap(from, video(id), R.id.download_video), ViewDownloading.class);
		ListView list = (ListView) dl.findViewById(R.id.loading);
		waitUntil(() -> list.getAdapter().getCount() == 0);
		return dl;
	}

	@Test
	public void videoManagementListsFinishedFilesPlaysTheLocalFileAndRemovesSelectedThenAll() throws Exception {
		Activity app = start();
		downloaded(app, "1004");
		ViewDownloading dl = downloaded(app, "1005");
		// Item 3 of the downloading screen's options menu leads to ViewDownloaded.
		shadowOf(dl).clickMenuItem(3);
		ViewDownloaded done = follow(dl, ViewDownloaded.class);
		ListView list = (ListView) done.findViewById(R.id.finished);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("笑料百出", text(row(list, 0), R.id.video_txt));
		assertEquals("功夫少年", text(row(list, 1), R.id.video_txt));

		// Tapping a finished row plays the file path on disk, not the server URL, and passes the
		// Video under PROPERTY_VIDEO.
		row(list, 1).performClick();
		Intent play = shadowOf(done).getNextStartedActivity();
		assertEquals(file("1005_d264.3gp").getPath(), play.getStringExtra("BUNDLE_PLAYURL"));
		assertEquals("1005", ((Video) play.getSerializableExtra("PROPERTY_VIDEO")).getVideoid());

		row(list, 0).findViewById(R.id.video_check).performClick();
		longPressMenu(list, "删除所选");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("功夫少年", text(row(list, 0), R.id.video_txt));
		assertFalse(file("1004_d264.3gp").exists());
		assertTrue(file("1005_d264.3gp").exists());
		shadowOf(done).clearNextStartedActivities();
		// The checked row was removed, so play-selected must start nothing; the selection does not
		// outlive its row.
		longPressMenu(list, "播放所选");
		assertNull("a removed video is no longer selected", shadowOf(done).getNextStartedActivity());

		longPressMenu(list, "全部删除");
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(file("1005_d264.3gp").exists());
	}
}
