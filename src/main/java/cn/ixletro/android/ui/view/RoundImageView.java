/*
 * Clips its drawing to a circle once applyRoundShape has been called. The circle is centred on the
 * view and its radius is half the shorter side, so a 200 by 120 view shows a circle 120 across.
 * The one clip path is reset and reused on each draw.
 */
package cn.ixletro.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that can draw its picture in a circle. */
public class RoundImageView extends ImageView {
	private boolean round;
	private final Path clip = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void applyRoundShape() {
		round = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (round) {
			clip.reset();
			clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
			// Clipped before super.onDraw so that the image is drawn inside the circle.
			canvas.clipPath(clip);
		}
		super.onDraw(canvas);
	}
}
