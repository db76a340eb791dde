/*
 * An ImageView that sizes itself to the drawable's aspect ratio inside the offered width and
 * height, filling whichever dimension is the limit. The height chosen in onMeasure is kept and
 * used in onLayout to set the bottom edge, in place of the bottom the parent passed.
 */
package cn.ixletro.android.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * FitImageView.java :图片按比例适应控件大小
 */

public class FitImageView extends ImageView {

	private int measuredHeight;

	public FitImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FitImageView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The parent's bottom is replaced with top plus the height chosen in onMeasure.
		super.onLayout(changed, l, t, r, t + measuredHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();

		if (d != null) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			// Zero sizes fall back to the default measurement. The ratio is above 1 when the space
			// is wider than the image: for a 400x200 space and a 100x100 image it is 2, which
			// gives 200x200. A 200x400 space gives 0.5, which also gives 200x200.
			if (width != 0 && height != 0)
				if ((float) (width * d.getIntrinsicHeight())
						/ (float) (height * d.getIntrinsicWidth()) > 1) {
					// using the full height
					setMeasuredDimension((int) Math.ceil((float) height
							* (float) d.getIntrinsicWidth()
							/ (float) d.getIntrinsicHeight()), height);
					measuredHeight = height;
				} else {
					// using the full width
					int height_ = (int) Math.ceil((float) width
							* (float) d.getIntrinsicHeight()
							/ (float) d.getIntrinsicWidth());
					setMeasuredDimension(width, height_);
					measuredHeight = height_;
				}
			else
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
