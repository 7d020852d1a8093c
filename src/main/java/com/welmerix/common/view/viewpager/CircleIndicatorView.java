/*
 * Draws a horizontal row of filled circles, one per page, centred across the view. The circle at
 * the selected index takes the select colour and the others take the default colour. Each setter
 * stores its value and invalidates, so onDraw always uses the latest count, selection and colours.
 */
package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page; the dot of the selected page has the select colour.
 */
public class CircleIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selected;
    private int defaultColor = 0xFFD4D4D4;
    private int selectColor = 0xFF3D5AFE;

    public CircleIndicatorView(Context context) {
        this(context, null);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        invalidate();
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setSelected(int selected) {
        this.selected = selected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot diameter is the view height, and centres are two diameters apart. Example:
        // height 10, width 100, count 3 gives radius 5, step 20 and start (100 - 40) / 2 = 30, so
        // the centres are 30, 50 and 70. A count of 0 draws nothing, and a selected index outside
        // 0..count-1 leaves every dot in the default colour.
        float radius = getHeight() / 2f;
        float step = radius * 4;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? selectColor : defaultColor);
            canvas.drawCircle(start + i * step, radius, radius, paint);
        }
    }
}
