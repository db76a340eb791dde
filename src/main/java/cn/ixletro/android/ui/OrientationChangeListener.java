/*
 * Feeds device orientation readings into VideoRecordScreen.rotation and skips readings the sensor
 * can't determine.
 */
package cn.ixletro.android.ui;

import android.content.Context;
import android.view.OrientationEventListener;

/** Keeps VideoRecordScreen's rotation (quarter turns, as Display.getRotation gives) with the device's. */
class OrientationChangeListener extends OrientationEventListener {
	private final VideoRecordScreen screen;

	OrientationChangeListener(Context context, VideoRecordScreen screen) {
		super(context);
		this.screen = screen;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		if (orientation != ORIENTATION_UNKNOWN) {
			// Rounds to the nearest quarter turn: 300 degrees gives 345 / 90 = 3, and 350 gives
			// 395 / 90 = 4, which % 4 wraps to 0.
			screen.rotation = (orientation + 45) / 90 % 4;
		}
	}
}
