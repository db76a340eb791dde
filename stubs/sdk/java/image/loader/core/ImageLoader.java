/*
 * Stand-in for the image loader the other version names (image.loader.core, not to be had): decodes
 * the app's own drawables into bitmaps.
 */
package image.loader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageLoader {
	private static ImageLoader instance;
	private Context context;

	private ImageLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	public Bitmap getBitmap(int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
