/*
 * Favourites are added by tapping the favourite button on the detail screen. titles reads
 * FavoriteView's rows, and tap clicks a row and then a button of the dialog that the row opens.
 * The first case checks newest-first order, that the list outlives destroying and restarting the
 * root, and that a removal keeps the remaining order. The second case checks that play uses the
 * downloaded file when one exists and the catalogue URL otherwise, and that cancel starts nothing.
 */
package cn.ixletro.android.activity.browse;

import static cn.ixletro.android.activity.browse.DownloadTest.detailTap;
import static cn.ixletro.android.activity.browse.DownloadTest.file;
import static cn.ixletro.android.activity.browse.DownloadTest.root;
import static cn.ixletro.android.activity.browse.DownloadTest.row;
import static cn.ixletro.android.activity.browse.DownloadTest.start;
import static cn.ixletro.android.activity.browse.DownloadTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.activity.R;

/** Favourites: added from the detail screen, listed newest first, kept, played and removed. */
public class FavoriteTest extends AppTest {

	static List<String> titles(FavoriteView fv) {
		ListView list = (ListView) fv.findViewById(R.id.favoriteview_list);
		List<String> t = new ArrayList<String>();
		// Titles are read from freshly built rows, from top to bottom.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			t.add(text(row(list, i), R.id.video_Title));
		}
		return t;
	}

	/** Taps a row of the list and then a button of the dialog it opens. */
	static void tap(FavoriteView fv, int i, int button) {
		row((ListView) fv.findViewById(R.id.favoriteview_list), i).performClick();
		// The row click must have shown a dialog, and it is the latest one; the button ids belong
		// to that dialog's layout.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void favouritesListNewestFirstSurviveARestartAndRemovingKeepsTheOrder() throws Exception {
		Activity app = start();
		FavoriteView fv = null;
		// Each tap leads to FavoriteView and only the last is kept. Ids added in the order 1004,
		// 1005, 1006 are listed in reverse.
		for (String id : new String[] { "1004", "1005", "1006" }) {
			fv = follow(detailTap(app, video(id), R.id.favorite_video), FavoriteView.class);
		}
		assertEquals(Arrays.asList("雨中漫步", "功夫少年", "笑料百出"), titles(fv));

		root.destroy();
		app = start();
		Videodetailed d = launch(Videodetailed.class,
				new Intent(app, Videodetailed.class).putExtra("PROPERTY_VIDEO", (java.io.Serializable) video("1009")));
		// Detail menu item 2 opens FavoriteView without adding 1009, so the list shows only what
		// was stored before the restart.
		shadowOf(d).clickMenuItem(2);
		fv = follow(d, FavoriteView.class);
		assertEquals(Arrays.asList("雨中漫步", "功夫少年", "笑料百出"), titles(fv));

		tap(fv, 1, R.id.video_remove);
		assertEquals(Arrays.asList("雨中漫步", "笑料百出"), titles(fv));
	}

	@Test
	public void favouriteDialogPlaysTheLocalFileWhenDownloadedElseOnlineOrCancels() throws Exception {
		Activity app = start();
		DownloadedTest.downloaded(app, "1004");
		// 1004 is downloaded before it becomes a favourite and 1005 is not, so their play targets
		// differ: a local path for one, getPlayurl264 for the other.
		detailTap(app, video("1004"), R.id.favorite_video);
		FavoriteView fv = follow(detailTap(app, video("1005"), R.id.favorite_video), FavoriteView.class);
		assertEquals(Arrays.asList("功夫少年", "笑料百出"), titles(fv));

		tap(fv, 1, R.id.video_play);
		Intent play = shadowOf(fv).getNextStartedActivity();
		assertEquals(file("1004_d264.3gp").getPath(), play.getStringExtra("BUNDLE_PLAYURL"));

		tap(fv, 0, R.id.video_play);
		play = shadowOf(fv).getNextStartedActivity();
		assertEquals(video("1005").getPlayurl264(), play.getStringExtra("BUNDLE_PLAYURL"));

		shadowOf(fv).clearNextStartedActivities();
		tap(fv, 0, R.id.video_cancel);
		// Cancel leaves the dialog's decor view GONE, starts nothing and leaves the list
		// unchanged.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().getWindow().getDecorView().getVisibility());
		assertNull(shadowOf(fv).getNextStartedActivity());
		assertEquals(Arrays.asList("功夫少年", "笑料百出"), titles(fv));
	}
}
