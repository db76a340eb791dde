/*
 * Stand-in for the obfuscated image library the other version names (b.a.a.a, not to be had): the
 * app's drawables as bitmaps, and pictures from a URL or a file into a view, kept in a memory cache.
 */
package b.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class a_2 {
	private static a_2 instance;
	private Context context;
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	private a_2(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized a_2 a(Context context) {
		if (instance == null) {
			instance = new a_2(context);
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** One of the app's drawables. */
	public Bitmap a(int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** Shows loading at once, then the picture at url, or failed when it cannot be had. */
	public void a(final View view, final String url, Bitmap loading, final Bitmap failed) {
		set(view, loading);
		if (url == null || url.length() == 0) {
			set(view, failed);
			return;
		}
		view.setTag(url);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final Bitmap bitmap = a(url, (b.a.a.b.a.f) null);
				mainHandler.post(new Runnable() {
					public void run() {
						if (url.equals(view.getTag())) {
							set(view, bitmap != null ? bitmap : failed);
						}
					}
				});
			}
		}.start();
	}

	/** The picture for key if it is in the memory cache, else null. */
	public synchronized Bitmap b(String key) {
		return cache.get(key);
	}

	/** The picture for key (a URL or a file path), fetched now on the calling thread; null when it cannot be had. */
	public Bitmap a(String key, b.a.a.b.a.f config) {
		Bitmap bitmap = b(key);
		if (bitmap == null && key != null) {
			try {
				if (key.startsWith("http://") || key.startsWith("https://")) {
					HttpURLConnection conn = (HttpURLConnection) new URL(key).openConnection();
					bitmap = BitmapFactory.decodeStream(conn.getInputStream());
					conn.disconnect();
				} else {
					bitmap = BitmapFactory.decodeFile(key);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				synchronized (this) {
					cache.put(key, bitmap);
				}
			}
		}
		return bitmap;
	}

	private static void set(View view, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
