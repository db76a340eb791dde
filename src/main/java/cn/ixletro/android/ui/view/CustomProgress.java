/*
 * Draws a circular progress ring: a full background circle, an arc that starts at the top, and in
 * the middle either an icon or a percent label chosen by a status code. updateFromVideo maps an
 * UploadVideo's uploadStatus onto that code and passes its percent to setProgress, which works out
 * the sweep angle and label text and asks for a redraw. Sizes and colors start from resource
 * defaults and are overridden by styled attributes. Paints and arc bounds are only set up in
 * onAttachedToWindow from the layout params, so fixed width and height must be set before the view
 * is attached. The three icon bitmaps are static and shared by every instance.
 */
package cn.ixletro.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import image.loader.core.ImageLoader;
import cn.ixletro.android.R;
import cn.ixletro.android.model.UploadVideo;

public class CustomProgress extends View {

	/**
	 * In onDraw, 1, 3 and 4 pick the normal, paused and done icons; any other value, including
	 * this default 2, draws the percent text.
	 */
	private int status = 2;

	private int strokeWidth;
	private int textSize;
	private int progressColor;
	private int backgroundColor;
	private int textColor;

	private Paint progressPaint = new Paint();
	private Paint backgroundPaint = new Paint();
	private Paint percentPaint = new Paint();
	private Paint percentSignPaint = new Paint();

	private Paint bitmapPaint = new Paint();

	private RectF arcBounds = new RectF();
	private Rect numberBounds = new Rect();
	private Rect signBounds = new Rect();

	double sweepAngle = 0;
	double progress = 0;

	private String progressText = "0";

	private static Bitmap normalBitmap;
	private static Bitmap pausedBitmap;
	private static Bitmap doneBitmap;

	public CustomProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefaultAttr(context);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CustomProgress);
		// Attributes are read by position 0 to 4, with the values from setDefaultAttr as
		// fallbacks, so setDefaultAttr must run first.
		strokeWidth = (int) a.getDimension(0, strokeWidth);
		textSize = a.getDimensionPixelSize(1, textSize);
		progressColor = a.getColor(2, progressColor);
		backgroundColor = a.getColor(3, backgroundColor);
		textColor = a.getColor(4, textColor);
		a.recycle();

		// Each bitmap is loaded only while its static field is null, so the first instance loads
		// it and later instances reuse it.
		if (normalBitmap == null)
			normalBitmap = ImageLoader.getInstance(context).getBitmap(2130837587);
		if (pausedBitmap == null)
			pausedBitmap = ImageLoader.getInstance(context).getBitmap(2130837595);
		if (doneBitmap == null)
			doneBitmap = ImageLoader.getInstance(context).getBitmap(2130837585);
	}

	private void updateArcBounds() {
		// Each edge is inset by half the stroke, rounded up, so the stroke stays inside the view;
		// a stroke of 5 gives an inset of 3. The size comes from the layout params rather than the
		// measured size.
		arcBounds = new RectF((strokeWidth + 1) / 2, (strokeWidth + 1) / 2,
				getLayoutParams().width - (strokeWidth + 1) / 2,
				getLayoutParams().height - (strokeWidth + 1) / 2);
	}

	private void initPaints() {

		progressPaint.setColor(progressColor);
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);

		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(strokeWidth);

		percentPaint.setColor(textColor);
		percentPaint.setStyle(Paint.Style.FILL);
		percentPaint.setAntiAlias(true);
		percentPaint.setTextSize(textSize);
		percentPaint.setTypeface(Typeface.DEFAULT_BOLD);

		percentSignPaint.setColor(textColor);
		percentSignPaint.setStyle(Paint.Style.FILL);
		percentSignPaint.setAntiAlias(true);
		percentSignPaint.setTextSize(textSize);
		percentSignPaint.setTypeface(Typeface.DEFAULT_BOLD);

	}

	private void setDefaultAttr(Context context) {
		strokeWidth = getResources().getDimensionPixelSize(
				R.dimen.progress_width);
		textSize = getResources().getDimensionPixelSize(R.dimen.progress_text);
		progressColor = getResources().getColor(R.color.gold_num);
		backgroundColor = getResources().getColor(R.color.gold_num_bg);
		textColor = getResources().getColor(R.color.white);
	}

	public void updateFromVideo(UploadVideo video) {
		if (video != null) {
			// uploadStatus 0 gives the done icon (4), 1 or 3 give the percent text (2), 6 gives
			// the paused icon (3), and any other value gives the normal icon (1). The percent is
			// applied in every case.
			switch (video.uploadStatus) {
			case UploadVideo.STATUS_UPLOAD_DEFAULT:
				status = 4;
				break;
			case UploadVideo.STATUS_INITING:
			case UploadVideo.STATUS_UPLOADING:
				status = 2;
				break;
			case UploadVideo.STATUS_WAITING:
				status = 3;
				break;
			default:
				status = 1;
				break;
			}
			setProgress(video.getPercent());
		}
	}

	public int getStatus() {
		return status;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Bounds and paints need the layout params and attributes, so they are built here once the
		// view is attached, before the first draw.
		updateArcBounds();
		initPaints();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawArc(arcBounds, 360, 360, false, backgroundPaint);
		// A start of -90 degrees puts the arc's origin at twelve o'clock, and the arc grows
		// clockwise by sweepAngle.
		canvas.drawArc(arcBounds, -90, (float) sweepAngle, false,
				progressPaint);

		if (status == 1) {
			canvas.drawBitmap(normalBitmap,
					getWidth() / 2 - normalBitmap.getWidth() / 2,
					getHeight() / 2 - normalBitmap.getHeight() / 2, bitmapPaint);
		} else if (status == 3) {
			canvas.drawBitmap(pausedBitmap,
					getWidth() / 2 - pausedBitmap.getWidth() / 2,
					getHeight() / 2 - pausedBitmap.getHeight() / 2, bitmapPaint);
		} else if (status == 4) {
			canvas.drawBitmap(doneBitmap,
					getWidth() / 2 - doneBitmap.getWidth() / 2,
					getHeight() / 2 - doneBitmap.getHeight() / 2, bitmapPaint);
		} else {
			percentPaint.getTextBounds(progressText, 0, progressText.length(),
					numberBounds);
			percentSignPaint.getTextBounds("%", 0, 1, signBounds);
			// numWidth is half of the number width plus the sign width plus half a sign width.
			// With a number 40 px wide and a sign 20 px wide, numWidth is (40+20+10)/2 = 35, so
			// the number starts 35 px left of center.
			float numWidth = (numberBounds.width() + signBounds.width() + signBounds
					.width() / 2) / 2;
			canvas.drawText(progressText, getWidth() / 2 - numWidth,
					getHeight() / 2 + numberBounds.height() / 2, percentPaint);
			// The sign's right edge sits numWidth right of center (center+15 to center+35 in the
			// example above), and its baseline lifts it so its top lines up with the top of the
			// number.
			canvas.drawText("%", numWidth + getWidth() / 2 - signBounds.width(),
					getHeight() / 2 - numberBounds.height() / 2 + signBounds.height(),
					percentSignPaint);
		}
	}

	public void setProgress(double percent) {
		progress = percent;
		// A percent becomes degrees, so 25 gives 90. The label drops the fraction, so 99.9 shows
		// "99".
		sweepAngle = progress / 100.0d * 360;
		progressText = String.valueOf((int) progress);
		// postInvalidate lets this be called off the UI thread.
		postInvalidate();
	}

}
