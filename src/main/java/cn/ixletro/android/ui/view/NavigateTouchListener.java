package cn.ixletro.android.ui.view;

import android.view.MotionEvent;
import android.view.View;

/** Tells the layout's scroll listener where its tabs are scrolled to. */
class NavigateTouchListener implements View.OnTouchListener {
	private final NavigateScrollLayout layout;

	NavigateTouchListener(NavigateScrollLayout layout) {
		this.layout = layout;
	}

	public boolean onTouch(View v, MotionEvent event) {
		layout.scrollX = v.getScrollX();
		if (layout.scrollListener != null) {
			layout.scrollListener.onScrollChanged(layout.scrollX);
		}
		return false;
	}
}
