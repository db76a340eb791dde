package cn.ixletro.android.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A sideways drag belongs to JoyViewPager, not to the views around it. */
class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return Math.abs(distanceX) > Math.abs(distanceY);
	}
}
