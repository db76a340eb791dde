/*
 * Draws a horizontal progress bar along the bottom edge, with tick marks for saved points, the
 * current seconds as text, and a highlighted last segment during a two-step undo. Progress is in
 * thousandths of the view width. setProgress stores the count, progress and seconds, and addMark
 * appends a ProgressMark at the current position. undoMark first flags the last segment and
 * removes it on the second call, rolling back to the previous mark, while cancelPendingUndo clears
 * that flag. Paints are set up only in onAttachedToWindow, and the width used for marks is cached
 * at the first draw.
 */
package cn.ixletro.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import cn.ixletro.android.R;

import java.util.Iterator;
import java.util.LinkedList;

public class HorizontalProgress extends View {
    private Paint progressPaint = new Paint();
    private Paint highlightPaint = new Paint();
    private Paint trackPaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint markPaint = new Paint();
    private Rect textBounds = new Rect();

    /**
     * Position in thousandths of the view width: 500 on a 720 px view puts the head at
     * 720*500/1000 = 360 px.
     */
    private int curProgress = 0;
    private int curCount = 0;
    private int curTimeSec = 0;
    /**
     * Cached from getWidth() at the first onDraw and not updated afterwards, so it stays 0 until
     * the view has drawn once.
     */
    private int width;

    /**
     * Set by the first undoMark call; while true, onDraw highlights the last segment and the next
     * undoMark removes it.
     */
    private boolean cancelPending = false;
    /**
     * Saved ProgressMark entries in the order they were added; the last one is what undoMark
     * removes and what the pending highlight covers.
     */
    private LinkedList marks = new LinkedList();

    // attrs, we can adjust these attrs from the layout xml.
    private int textSize;
    private int trackColor;
    private int progressColor;
    private int highlightColor;
    private int textColor;
    private int strokeWidth;

    public HorizontalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultAttr(context);
        TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.HorizontalProgress);
        // Indices follow the declaration order of the HorizontalProgress styleable; reordering the
        // attrs in XML breaks these lookups.
        textSize = a.getDimensionPixelSize(4,
                textSize);
        trackColor = a.getColor(2,
                trackColor);
        progressColor = a.getColor(0,
                progressColor);
        highlightColor = a.getColor(1,
                highlightColor);
        textColor = a.getColor(3, textColor);
        strokeWidth = a.getDimensionPixelSize(5, strokeWidth);
        a.recycle();
    }

    /**
     * Called from onAttachedToWindow so the sizes and colours read in the constructor reach the
     * paints; every stroke paint shares strokeWidth.
     */
    private void initPaints() {
        // init paint
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);

        // init cancel paint
        highlightPaint.setColor(highlightColor);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeWidth(strokeWidth);

        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(strokeWidth);

        markPaint.setColor(Color.BLACK);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setAntiAlias(true);
        markPaint.setStrokeWidth(strokeWidth);

        // init textPaint
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }


    private void setDefaultAttr(Context context) {
        textSize = getResources().getDimensionPixelSize(R.dimen.defaultTextSize);
        trackColor = getResources().getColor(R.color.common_blue);
        progressColor = getResources().getColor(R.color.common_orange);
        highlightColor = getResources().getColor(R.color.common_yellow);
        textColor = getResources().getColor(android.R.color.white);
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.defaultStrokeWidth);
    }

    public void addMark() {
        // Nothing is recorded at zero progress or zero seconds.
        if ( curProgress > 0 && curTimeSec > 0 ) {
            if ( !marks.isEmpty() ) {
                int lastProgress = ((ProgressMark)marks.getLast()).progress;
                // A mark closer than 2 px to the previous one is dropped: on a 1000 px view,
                // progress 300 after a mark at 299 gives 1 px and returns. While width is still 0
                // the gap is always 0, so only the first mark can be added.
                if ( ((curProgress - lastProgress) * width/1000) < 2 )
                    return;
            }
            marks.add(new ProgressMark(curCount, curProgress, curTimeSec));
        }
    }

    public void setProgress(int count, int progress, int timeSec) {
        curCount = count;
        curProgress = progress;
        curTimeSec =  timeSec;
        postInvalidate();
    }

    /**
     * Two-step undo. With marks present, the first call only arms cancelPending and returns false.
     * The second removes the last mark, returns true, and either resets everything when none
     * remain or restores count, progress and seconds from the new last mark. With no marks it
     * returns false and changes nothing.
     */
    public boolean undoMark() {
        boolean r = false;
        if ( !marks.isEmpty() ) {
            if ( !cancelPending ) {
                cancelPending = true;
                r = false;
                postInvalidate();
            }
            else {
                cancelPending = false;
                r = true;
                marks.removeLast();
                if ( marks.isEmpty() ) {
                    reset();
                } else {
                    ProgressMark pm = (ProgressMark)marks.getLast();
                    setProgress(pm.count, pm.progress, pm.timeSec);
                }
            }
        }
        return r;
    }

    /**
     * Returns true only when no undo was pending. Otherwise it disarms the pending undo, redraws
     * and returns false, so the caller can tell whether a tap should do its normal work.
     */
    public boolean cancelPendingUndo() {
        boolean r = false;
        if ( cancelPending ) {
            cancelPending = false;
            postInvalidate();
        }
        else {
            r = true;
        }
        return r;
    }

    /**
     * curCount is left as it was.
     */
    public void reset() { curProgress = 0; curTimeSec = 0; marks.clear(); postInvalidate();}
    public int getCurCount() { return curCount; }

    /** A take ended and is kept: its end becomes a mark. */
    public void complete() {
        addMark();
    }

    /** Whether a tap may act: a pending undo is cancelled by it instead. */
    public boolean isIdle() {
        return cancelPendingUndo();
    }

    /** The two-step undo of the last take (undoMark): true once it is removed. */
    public boolean removeLast() {
        return undoMark();
    }
    public int getCurProgress() { return curProgress; }
    public int getCurTimeSec() { return curTimeSec; }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Height fits the text plus one stroke; onDraw puts the text baseline strokeWidth above
        // the bottom so it clears the bar.
        getLayoutParams().height = textSize + strokeWidth;
        initPaints();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ( width == 0 ) width = getWidth();

        // draw track line.
        canvas.drawLine(0, getHeight(), width, getHeight(), trackPaint);

        // draw progress.
        float px = width * curProgress/1000;
        // The progress segment is drawn over the track from the left edge to the head, and a 2 px
        // black tick marks the head.
        canvas.drawLine(0, getHeight(), px, getHeight(), progressPaint);
        canvas.drawLine(px, getHeight(), px+2,getHeight(), markPaint);

        // marks
        Iterator it = marks.iterator();
        while ( it.hasNext() ) {
            ProgressMark pm = (ProgressMark)it.next();
            // Same thousandths-to-pixels conversion as the head.
            int pmpx = (pm.progress * width)/1000;
            canvas.drawLine(pmpx, getHeight(), pmpx + 2, getHeight(), markPaint);
        }

        // Empty when no seconds are set, so no label shows.
        String cm = (curTimeSec == 0) ? "" : curTimeSec + "s";
        textPaint.getTextBounds(cm, 0, cm.length(), textBounds);
        int half = textBounds.width()/2;
        // Centres the label on the head, clamped to the view. With width 1000 and a 40 px label
        // (half 20), head 10 gives x = -10, which becomes 0; head 990 exceeds 980, so x = 960 and
        // the label is right-aligned.
        int x = (int)px - half;
        if ( x < 0 )
            x = 0;
        else if ( px > width - half )
            x = width - textBounds.width();
        canvas.drawText(cm, x,
                getHeight() - strokeWidth, textPaint);

        // draw the pending part.
        if ( cancelPending ) {
            // The highlight starts just past the tick of the second-to-last mark, or at 0 when
            // there is one mark, and runs to the head, covering the segment the pending undo would
            // remove.
            float xx = 0;
            int ms = marks.size();
            if ( ms > 1 ) {
                ProgressMark pm = (ProgressMark)marks.get(ms - 2);
                xx = ((pm.progress * width)/1000) + 2;
            }
            canvas.drawLine(xx, getHeight(), px, getHeight(), highlightPaint);
        }
    }
}
