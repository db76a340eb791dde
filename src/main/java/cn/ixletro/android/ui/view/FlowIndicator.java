/*
 * Draws a row of count dots with a given radius and spacing, painting the one at selection in the
 * selected color. onMeasure wraps to the dots unless given an exact size, and onDraw places the
 * row at the left, at the right, or centered according to gravity. setCount and setSeletion store
 * their value and redraw; selection is not checked against count, so an out-of-range value
 * highlights no dot.
 */
package cn.ixletro.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.ixletro.android.R;

public class FlowIndicator extends View {
    private int count = 0;
    private int selection = 0;

    private float radius;
    private float spacing;

    Paint paint = new Paint();
    private int unselectedColor;
    private int selectedColor;
    private int gravity;

    public FlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.FlowIndicator);

        // Attributes are read by position: 0 count (4), 1 spacing (9), 6 radius (9), 2 gravity
        // (0), 5 unselected color, 4 selected color, with fallbacks in brackets.
        count = ta.getInteger(0, 4);
        spacing = ta.getDimension(1, 9.0f);
        radius = ta.getDimension(6, 9.0f);
        gravity = ta.getInteger(2, 0);
        unselectedColor = ta.getColor(5, 0);
        selectedColor = ta.getColor(4, 0xffffff07);
        ta.recycle();

    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // The drawn row: with count 4, radius 9 and spacing 9 this is 72 + 27 = 99, plus
            // horizontal padding plus 1.
            result = (int) (((count * (radius * 2)) + (spacing * (count - 1)))
                    + getPaddingLeft() + getPaddingRight() + 1);

            // Under AT_MOST the wrapped size is capped at the size the parent offers.
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }

        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // The dot diameter plus vertical padding plus 1.
            result = (int) ((2 * radius) + getPaddingTop() + getPaddingBottom() + 1);

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }

        }

        return result;
    }

    public int getSelection() {
        return selection;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);

        // gravity -1 gives offset 0 (left), 1 pushes the row to the right edge, and any other
        // value centers it. The row width is 2r*count + spacing*(count-1): 99 for the example
        // above, so a 200 px view centers it at 50.5.
        float offHorizontal = (gravity == -1) ? 0 : ((gravity == 1) ? getWidth() - ((2 * radius * count) + (spacing * (count - 1))) : ((getWidth() - ((2 * radius * count) + (spacing * (count - 1)))) / 2.0f));

        for (int i = 0; i < count; i++) {
            if (i == selection) {
                paint.setColor(selectedColor);
            } else {
                paint.setColor(unselectedColor);
            }

            // Centers are 2r+spacing apart; dot 2 with r 9 and spacing 9 sits at offset + 36 + 9 +
            // paddingLeft.
            float cx = offHorizontal + (i * (radius + spacing + radius)) + radius + getPaddingLeft();
            canvas.drawCircle(cx, getHeight() / 2, radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setSeletion(int number) {
        selection = number;
        invalidate();
    }
}
