/*
 * Three methods forward to ScreenUtil; the others hit-test a view against a screen row and count
 * cameras.
 */
package cn.ixletro.android.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;

public class DeviceUtil {

	public static void showLoading(Context context) {
		ScreenUtil.showLoading(context);
	}

	public static void showToast(Context context, int resId) {
		ScreenUtil.showToast(context, resId);
	}

	public static int getScreenWidth() {
		return ScreenUtil.getScreenWidth();
	}

	/** Whether the screen row rawY falls on the view. */
	public static boolean isInView(View view, float rawY) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Top inclusive, bottom exclusive: a view at row 100 with height 50 covers rows 100 up to
		// but not including 150.
		return rawY >= location[1] && rawY < location[1] + view.getHeight();
	}

	public static int getCameraCount() {
		return Camera.getNumberOfCameras();
	}
}
