package cn.ixletro.android.ui.view;

import android.view.MotionEvent;

/** Sees the touches JoyViewPager is about to judge. */
public interface InterceptTouchListener {
	void onInterceptTouch(MotionEvent event);
}
