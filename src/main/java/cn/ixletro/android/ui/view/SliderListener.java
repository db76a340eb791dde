package cn.ixletro.android.ui.view;

import android.view.MotionEvent;

/** LeftSliderLayout's listener. */
public interface SliderListener {
	void onSliderStateChanged(boolean opened);

	/** Whether the slider may take this touch for itself. */
	boolean shouldInterceptTouch(MotionEvent event);
}
