/*
 * Stand-in for the image loader the other version names (lib.net.http, not to be had): fetches a
 * picture over HttpURLConnection on a worker thread and sets it on the ImageView on the main thread.
 */
package lib.net.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {
	public static ImageLoader create(Context context) {
		return new ImageLoader();
	}

	public void display(final ImageView view, final String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		view.setTag(url);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					byte[] data = HttpClient.readAll(conn.getInputStream());
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					public void run() {
						// a view reused for another address since keeps the newer picture
						if (result != null && url.equals(view.getTag())) {
							view.setImageBitmap(result);
						}
					}
				});
			}
		}.start();
	}
}
