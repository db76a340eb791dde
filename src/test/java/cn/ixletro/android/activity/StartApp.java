package cn.ixletro.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README: ./start.sh), not a test: starts the app under Robolectric against
 * the stand-in that start.sh runs as a process, lets the screen load and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", System.getProperty("start.port"));
		Class<?> cls = Class.forName(System.getProperty("start.screen"));
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Nothing opens these three screens: they get what their code reads, a topic of the stand-in's,
		// a current category whose url is a subject of the stand-in's and a current video of its.
		if (cls == cn.ixletro.android.ui.SpTopicScreen.class) {
			intent.putExtra("ztUrl", "http://int.m.videosite.example/pps/s.py?pg=c&gd=22&cd=47921");
		} else if (cls == cn.ixletro.android.ui.SubjectScreen.class) {
			cn.ixletro.android.model.Category c = new cn.ixletro.android.model.Category();
			c.title = "周末看大片";
			c.description = "本周精选电影：都市动作、科幻大片、清新爱情，总有一部适合你的周末时光";
			c.url = "http://int.m.videosite.example/pps/s.py?pg=c&gd=22&cd=47901";
			c.bigPic = "http://int.m.videosite.example/img/red.png";
			cn.ixletro.android.logic.DataManager.getInstance().mCurrentCategory = c;
		} else if (cls == cn.ixletro.android.ui.ShareScreen.class) {
			cn.ixletro.android.model.Video v = new cn.ixletro.android.model.Video();
			v.title = "星际迷航记";
			v.picurl = "http://int.m.videosite.example/img/purple.png";
			cn.ixletro.android.logic.DataManager.getInstance().mCurrentVideo = v;
		}
		Activity shown = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			// the app's clock goes with the real one, so delayed steps (a splash's wait) come due
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Intent next = shadowOf(shown).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
			}
			Thread.sleep(50);
		}
		System.out.println("== " + shown.getClass().getName());
		View root = shown.getWindow().getDecorView();
		print(root, "");
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			System.out.println("== dialog");
			print(d.getWindow().getDecorView(), "");
		}
		if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
			Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== picture: target/screen.png");
		}
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		if (v.getId() > 0 && (v.getId() >>> 24) != 0) {
			try {
				id = " #" + v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				id = "";
			}
		}
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + text);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent + "  ");
			}
		}
	}
}
