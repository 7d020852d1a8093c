package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.prisario.collagemaker.R;

/**
 * A row of small dots, one per page, with the dot of the current page in the selected colour.
 * {@link IndicatorBinder} keeps it in step with a ViewPager2.
 */
public class CircleIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int defaultColor;
    private int selectColor;
    private int count;
    private int position;

    public CircleIndicatorView(Context context) {
        this(context, null);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
        defaultColor = ContextCompat.getColor(context, R.color.circle_indicator_default);
        selectColor = ContextCompat.getColor(context, R.color.circle_indicator_selected);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Colour of the dots of the other pages.
     */
    public void setDefaultColor(int color) {
        defaultColor = color;
        invalidate();
    }

    /**
     * Colour of the dot of the current page.
     */
    public void setSelectColor(int color) {
        selectColor = color;
        invalidate();
    }

    /**
     * Number of dots (pages).
     */
    public void setCount(int count) {
        this.count = Math.max(0, count);
        if (position >= this.count) {
            position = Math.max(0, this.count - 1);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Marks the dot of page {@code position} as current.
     */
    public void setCurrentPosition(int position) {
        if (this.position != position) {
            this.position = position;
            invalidate();
        }
    }

    private float contentWidth() {
        return count <= 0 ? 0 : count * radius * 2 + (count - 1) * spacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(contentWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float startX = getPaddingLeft() + (innerWidth - contentWidth()) / 2f + radius;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        boolean rtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < count; i++) {
            int slot = rtl ? count - 1 - i : i;
            paint.setColor(i == position ? selectColor : defaultColor);
            canvas.drawCircle(startX + slot * (radius * 2 + spacing), centerY, radius, paint);
        }
    }
}
