package cn.ixletro.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.activity.R;

/** The two picture loaders, asked for pictures that never come, then for one that does. */
public class ImageLoadersTest extends AppTest {

	private static final String HOST = "wap.videoportal.example/";

	/** Hits on each path so far, to count from. */
	private static int[] hits(String[] paths) {
		int[] n = new int[paths.length];
		for (int i = 0; i < paths.length; i++) {
			n[i] = portal.hits(HOST + paths[i]);
		}
		return n;
	}

	/** True once each path has been fetched at least min times since before. */
	private static boolean fetched(String[] paths, int[] before, int min) {
		for (int i = 0; i < paths.length; i++) {
			if (portal.hits(HOST + paths[i]) - before[i] < min) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void asyncLoaderTriesABodyThatIsNoImageOncePerPassThenGivesUpForTheNextPicture() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Constants.defaultjoy = app.getResources().getDrawable(R.drawable.joy); // as RootActivity sets it
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: data that is no image decodes to null
		AsyncImageLoader loader = new AsyncImageLoader();
		loader.init();
		Map<String, Drawable> got = new HashMap<String, Drawable>();
		AsyncImageLoader.ImageCallback cb = (d, url) -> {
			got.put(url, d);
			return true;
		};
		// a video where each of four pictures belongs, one for each of the loader's four workers
		String[] videos = { "v/1001.3gp", "v/1002.3gp", "v/1003.3gp", "v/1004.3gp" };
		int[] before = hits(videos);
		for (String v : videos) {
			assertNull(loader.loadDrawable(app, Constants.POSTEFFECT.ORIGINAL, "http://" + HOST + v, cb));
		}
		waitUntil(() -> fetched(videos, before, 1));
		loader.loadDrawable(app, Constants.POSTEFFECT.ORIGINAL, "http://" + HOST + "img/red.png", cb);
		waitUntil(() -> got.get("http://" + HOST + "img/red.png") != null);
		// one fetch a pass, in six passes (priority 5 down to 0), then no more
		waitUntil(() -> fetched(videos, before, 6));
		for (int i = 0; i < videos.length; i++) {
			assertEquals(videos[i], 6, portal.hits(HOST + videos[i]) - before[i]);
		}
		assertEquals(1, got.size());
		loader.shutdown();
	}

	@Test
	public void innerLoaderGivesUpOnMissingPicturesSoTheNextPictureStillComes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HelperFactory.getInstance(); // starts the loader's workers, as the app's start does
		Map<String, Drawable> got = new HashMap<String, Drawable>();
		InnerImageLoader.ImageCallback cb = (d, url) -> {
			got.put(url, d);
			return true;
		};
		// six missing pictures, one for each of the loader's six workers
		String[] missing = { "img/gone1.png", "img/gone2.png", "img/gone3.png", "img/gone4.png",
				"img/gone5.png", "img/gone6.png" };
		int[] before = hits(missing);
		for (String m : missing) {
			InnerImageLoader.loadDrawable(app, Constants.POSTEFFECT.ORIGINAL, "http://" + HOST + m, cb, null);
		}
		waitUntil(() -> fetched(missing, before, 1));
		InnerImageLoader.loadDrawable(app, Constants.POSTEFFECT.ORIGINAL, "http://" + HOST + "img/green.png", cb, null);
		waitUntil(() -> got.get("http://" + HOST + "img/green.png") != null);
		assertEquals(1, got.size());
	}
}
