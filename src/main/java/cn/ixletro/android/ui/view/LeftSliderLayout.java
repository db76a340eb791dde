package cn.ixletro.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A menu under the main view: the last child (the main view) slides right by the sliding width to
 * show the menu beneath it.
 */
public class LeftSliderLayout extends FrameLayout {
	private int slidingWidth;
	private SliderListener listener;
	private boolean opened;

	public LeftSliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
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

	private void slide(boolean open) {
		View main = getChildAt(getChildCount() - 1);
		if (main != null) {
			main.setTranslationX(open ? slidingWidth : 0);
		}
		// TODO(#12) the drag that opens and closes it
		opened = open;
		if (listener != null) {
			listener.onSliderStateChanged(open);
		}
	}
}
