package cn.ixletro.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A menu under the main view: the last child (the main view) slides right by the sliding width to
 * show the menu beneath it. A drag to the right opens it where the listener lets the slider take
 * the touch; while open, a drag to the left or a tap on the main view closes it.
 */
public class LeftSliderLayout extends FrameLayout {
	private int slidingWidth;
	private SliderListener listener;
	private boolean opened;
	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean dragging;

	public LeftSliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSlidingWidth(int width) {
		slidingWidth = width;
	}

	public void setOnLeftSliderLayoutListener(SliderListener listener) {
		this.listener = listener;
	}

	public void open() {
		slide(true);
	}

	public void close() {
		slide(false);
	}

	private View mainView() {
		return getChildAt(getChildCount() - 1);
	}

	private void slide(boolean open) {
		View main = mainView();
		if (main != null) {
			main.setTranslationX(open ? slidingWidth : 0);
		}
		opened = open;
		if (listener != null) {
			listener.onSliderStateChanged(open);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// while open, the main view's part that still shows only closes the menu
			return opened && downX >= slidingWidth;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
					&& (opened ? dx < 0 : dx > 0 && (listener == null || listener.shouldInterceptTouch(ev)))) {
				dragging = true;
			}
			return dragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View main = mainView();
		float dx = ev.getX() - downX;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging && main != null) {
				float x = (opened ? slidingWidth : 0) + dx;
				main.setTranslationX(Math.max(0, Math.min(slidingWidth, x)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// a drag past half the width settles that way; a tap closes
			slide(dragging && main != null && main.getTranslationX() > slidingWidth / 2);
			dragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
