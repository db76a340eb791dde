/*
 * Runs secondary screens end to end from the live home page: each test starts the app, reaches a
 * screen by a menu item, the navigator or an explicit intent, then checks what it shows and which
 * activity it starts next. Requests reach PortalServer through the proxy AppTest sets, so the site
 * list, update package and failures come from its data.
 */
package cn.ixletro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.ixletro.android.activity.browse.AutomaticUpdates;
import cn.ixletro.android.activity.browse.FirstView;
import cn.ixletro.android.activity.misc.ContactUS;
import cn.ixletro.android.activity.misc.CopyRight;
import cn.ixletro.android.activity.misc.RecommendSites;
import cn.ixletro.android.activity.wxapi.WXEntryActivity;
import cn.ixletro.android.helper.ADHelper;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.Utils;

/** Recommended sites, copyright, contact us, the update screen and the WeChat callback. */
public class MiscScreensTest extends AppTest {

	/**
	 * Depth-first walk that adds the text of every TextView under v to out and returns out,
	 * letting tests check a screen's texts without ids.
	 */
	private static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	@Test
	public void sitesMenuShowsTheSitesAsImageTilesThatOpenInABrowser() throws Exception {
		FirstView first = startApp();
		// Item 7 of the home menu opens the recommended sites.
		shadowOf(first).clickMenuItem(7);
		RecommendSites sites = follow(first, RecommendSites.class);
		GridView grid = (GridView) sites.findViewById(R.id.sitesgrid);
		// The grid gets its adapter only once the sites have loaded.
		waitUntil(() -> grid.getAdapter() != null);
		assertEquals(4, grid.getAdapter().getCount());
		View[] tiles = new View[4];
		for (int i = 0; i < 4; i++) {
			tiles[i] = grid.getAdapter().getView(i, null, grid);
		}
		// The wait ends when no tile still shows R.drawable.joy, so every site's own image has
		// replaced it.
		waitUntil(() -> {
			for (View tile : tiles) {
				Drawable shown = ((ImageView) tile.findViewById(R.id.site_img)).getDrawable();
				if (shadowOf(shown).getCreatedFromResId() == R.drawable.joy) {
					return false;
				}
			}
			return true;
		});
		// Tapping the third tile must hand its site address to whatever handles ACTION_VIEW.
		tiles[2].performClick();
		Intent browse = shadowOf(sites).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://m.videosite.example/", browse.getDataString());
	}

	@Test
	public void updateScreenDownloadsTheVersionWithProgressThenInstalls() throws Exception {
		FirstView first = startApp();
		// The update screen is opened through the navigator with ADHelper's update URL, not
		// through a menu.
		HelperFactory.getInstance().getNav().automaticUpdates(first, ADHelper.urlUpdates);
		AutomaticUpdates update = follow(first, AutomaticUpdates.class);
		Intent[] install = new Intent[1];
		// The intent is kept inside the condition because getNextStartedActivity removes it from
		// the queue; asking again would not return it.
		waitUntil(() -> (install[0] = shadowOf(update).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		long size = new File("stubs/server/data/media/update.apk").length();
		// The saved file must match the served package's byte count, so a cut-short download fails
		// here.
		assertEquals(size, new File(install[0].getData().getPath()).length());
		// An always-true condition just runs the main looper once more, so progress updates posted
		// last are applied before the text checks.
		waitUntil(() -> true);
		assertEquals("update.apk", text(update.getWindow().getDecorView(), R.id.txt_updatefile));
		assertEquals(Utils.translateFileSize(size) + "/" + Utils.translateFileSize(size),
				text(update.getWindow().getDecorView(), R.id.txt_progress));
		assertEquals(100, ((ProgressBar) update.findViewById(R.id.progress)).getProgress());

		shadowOf(update).clickMenuItem(4);
		CopyRight copyright = follow(update, CopyRight.class);
		List<String> shown = texts(copyright.getWindow().getDecorView(), new ArrayList<String>());
		assertTrue(shown.toString(), shown.contains(copyright.getString(R.string.cr))
				&& shown.contains(copyright.getString(R.string.decla2)));
	}

	@Test
	public void updateThatFailsShowsTheNetworkErrorAndTriesAgain() throws Exception {
		FirstView first = startApp();
		// cd 90010's package is missing on the server; cd 90099 has no version at all
		for (String cd : new String[] { "90010", "90099" }) {
			// Kept so the wait accepts only a dialog opened after this pass, not the one from the
			// previous cd.
			AlertDialog before = latestAlert();
			HelperFactory.getInstance().getNav().automaticUpdates(first, "http://wap.videoportal.example/pps/s.py?pg=c&gd=22&cd=" + cd);
			AutomaticUpdates update = follow(first, AutomaticUpdates.class);
			String error = update.getString(R.string.interneterror);
			waitUntil(() -> latestAlert() != before && error.equals(message(latestAlert())));
			AlertDialog failed = latestAlert();
			// The positive button retries; the retry must fail again with a fresh dialog of the
			// same message.
			failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitUntil(() -> latestAlert() != failed && error.equals(message(latestAlert())));
		}
	}

	@Test
	public void contactMenuShowsTheContactText() throws Exception {
		FirstView first = startApp();
		shadowOf(first).clickMenuItem(6);
		ContactUS contact = follow(first, ContactUS.class);
		List<String> shown = texts(contact.getWindow().getDecorView(), new ArrayList<String>());
		assertTrue(shown.toString(), shown.contains(contact.getString(R.string.contactustxt)));
	}

	@Test
	public void wechatCallbackIsExportedAndFinishesCleanly() throws Exception {
		Intent fromWechat = new Intent().setClassName("cn.ixletro.android.activity",
				"cn.ixletro.android.activity.wxapi.WXEntryActivity");
		ActivityController<WXEntryActivity> c = Robolectric.buildActivity(WXEntryActivity.class, fromWechat).setup();
		ActivityInfo info = c.get().getPackageManager().getActivityInfo(fromWechat.getComponent(), 0);
		// exported is what lets another app start this callback.
		assertTrue(info.exported);
		// The activity finishes itself during setup.
		assertTrue(c.get().isFinishing());
		// Running the rest of the lifecycle after that early finish must not throw.
		c.pause().stop().destroy();
		assertTrue(c.get().isDestroyed());
	}
}
