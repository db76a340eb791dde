package cn.ixletro.android.ui;

import android.content.Context;
import android.view.OrientationEventListener;

/** Keeps VideoRecordScreen's rotation with the device's. */
class OrientationChangeListener extends OrientationEventListener {
	private final VideoRecordScreen screen;

	OrientationChangeListener(Context context, VideoRecordScreen screen) {
		super(context);
		this.screen = screen;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		// TODO(#15)
	}
}
