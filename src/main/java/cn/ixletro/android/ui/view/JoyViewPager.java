/*
 * ViewPager that can page itself every three seconds through AutoScrollHandler. It stops its
 * parent from intercepting touches that the tap gesture detector reports as handled, and it
 * forwards intercept checks to an optional listener.
 */
package cn.ixletro.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class JoyViewPager extends ViewPager {
	private Handler autoScrollHandler;
    private GestureDetector gestureDetector;
    private InterceptTouchListener interceptListener;

	public JoyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
        gestureDetector = new GestureDetector(context, new TapGestureListener());
	}
	
	public void startAutoScroll(int count) {
		// Fewer than two pages means no auto-scroll. A running handler keeps the count it was
		// built with and only has its pending message 1 replaced, so one tick is queued at a time.
		if (count > 1) {
			if (autoScrollHandler == null) {
				autoScrollHandler = new AutoScrollHandler(this, count);
			} else {
				autoScrollHandler.removeMessages(1);
			}
			autoScrollHandler.sendEmptyMessageDelayed(1, 3000L);
		}
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs every event through the tap detector; when it reports a handled gesture, the parent
        // is asked not to take the touch stream.
        if ( getParent() != null && gestureDetector.onTouchEvent(ev) )
            getParent().requestDisallowInterceptTouchEvent(true);

        return super.dispatchTouchEvent(ev);
    }

    public void stopAutoScroll() {
		if (autoScrollHandler != null) {
			autoScrollHandler.removeMessages(1);
			autoScrollHandler = null;
		}
	}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if ( interceptListener != null ) interceptListener.onInterceptTouch(ev);
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchListener(InterceptTouchListener l) {
        interceptListener = l;
    }

    public void setScrollInfiniteInitItem(int pos) {
        if ( pos > 1 ) {
            // start far from both ends, aligned to the first page
            setCurrentItem((1073741823/pos)*pos, false);
        }
    }
}
