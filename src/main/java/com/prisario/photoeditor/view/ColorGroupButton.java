/*
 * Draws a square swatch split into equal vertical stripes, one per color, clipped to a rounded
 * rectangle or a circle path. onSizeChanged and the shape and radius setters rebuild the path;
 * setColors only replaces the array and redraws.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DensityUtils;

public class ColorGroupButton extends View {
    private final Path regionPath = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int[] colors;
    private int shape = 0; // 0=rectangle, 1=circle
    private int radius;

    public ColorGroupButton(Context context) {
        this(context, null);
    }

    public ColorGroupButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorGroupButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        radius = DensityUtils.dp2px(context, 4);
        // Five default colors; the clip path stays empty until the first size change.
        setColors(new int[]{0xFF7B4DEB, 0xFF2DDD78, 0xFFFF5845, 0xFFA47EF7, 0xFFFFE700});
    }

    private void setShapeRegionPath() {
        int strokeWidth = DensityUtils.dp2px(getContext(), 0.5f);
        if (shape == 0) {
            RectF rectF = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
            regionPath.reset();
            regionPath.addRoundRect(rectF, radius, radius, Path.Direction.CCW);
        } else {
            regionPath.reset();
            // Any non-zero shape is a circle sized from the width alone and inset by 0.5dp.
            regionPath.addCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f - strokeWidth, Path.Direction.CCW);
        }
    }

    public int[] getColors() {
        return colors;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(regionPath);
        // Stripe i spans from width/n*i to width/n*(i+1): with width 100 and five colors, stripe 2
        // covers 40 to 60. An empty array draws nothing.
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(getWidth() * 1.0f / colors.length * i, 0, getWidth() * 1.0f / colors.length * (i + 1), getHeight(), paint);
        }
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.getDefaultSize(0, widthMeasureSpec);
        int height = View.getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int min = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // Forces both sides to the smaller offered size, so 120x80 becomes 80x80 and the
        // width-based circle fits.
        super.onMeasure(MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setShapeRegionPath();
    }

    public void setColors(int[] colors) {
        // Stored as passed; the path does not depend on the colors, so it is not rebuilt.
        this.colors = colors;
        invalidate();
    }

    public void setRectangleRadius(int radius) {
        this.radius = radius;
        setShapeRegionPath();
        invalidate();
    }

    public void setShape(int shape) {
        this.shape = shape;
        setShapeRegionPath();
        invalidate();
    }
}
