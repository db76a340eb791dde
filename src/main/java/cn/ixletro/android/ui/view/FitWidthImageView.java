/*
 * An ImageView that always fills the offered width and takes its height from the drawable's aspect
 * ratio, rounded up. After each layout it writes that height into its layout params, which must be
 * RelativeLayout.LayoutParams.
 */
package cn.ixletro.android.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FitWidthImageView extends ImageView {

	private int measuredHeight;

	public FitWidthImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FitWidthImageView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The cast throws ClassCastException unless the parent is a RelativeLayout.
		ViewGroup.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.height = measuredHeight;
		setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d != null) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			// The height spec must be nonzero here even though the offered height is not used;
			// zero sizes fall back to the default measurement.
			if (width != 0 && height != 0) {
				// using the full width
				int height_ = (int) Math.ceil((float) width
						* (float) d.getIntrinsicHeight()
						/ (float) d.getIntrinsicWidth());
				setMeasuredDimension(width, height_);
				measuredHeight = height_;
			} else
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
