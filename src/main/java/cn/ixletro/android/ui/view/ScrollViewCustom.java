package cn.ixletro.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** The scrolling row of NavigateScrollLayout's tabs. */
public class ScrollViewCustom extends HorizontalScrollView {

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** How far the tabs are scrolled, in pixels. */
	public int getScrollOffset() {
		return getScrollX();
	}
}
