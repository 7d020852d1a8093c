/*
 * Paints a square gradient swatch by configuring a single GradientDrawable and drawing it in
 * onDraw. Every setter and each size change go through setDrawable, which reapplies all fields at
 * once, because the radial radius, the circle corner radius and the bounds all depend on the
 * current width.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DensityUtils;

import utils.DrawableFactory;

public class ColorGradientButton extends View {
    private final GradientDrawable drawable = new GradientDrawable();
    private int radius;
    private int[] colors;
    /**
     * Defaults to 0, which is GradientDrawable's linear type.
     */
    private int gradientType;
    private int shape = 0;
    private int orientation;

    public ColorGradientButton(Context context) {
        this(context, null);
    }

    public ColorGradientButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorGradientButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawable.setShape(GradientDrawable.RECTANGLE);
        radius = DensityUtils.dp2px(getContext(), 4);
        colors = new int[]{0xFFFFFFFF, 0xFF000000};
        setDrawable();
    }

    private void setDrawable() {
        drawable.setGradientType(gradientType);
        drawable.setOrientation(DrawableFactory.toOrientation(orientation));
        drawable.setColors(colors);
        // Radial gradients are centered at the bottom middle and reach one width out; other types
        // are centered in the middle.
        if (gradientType == GradientDrawable.RADIAL_GRADIENT) {
            drawable.setGradientCenter(0.5f, 1.0f);
            drawable.setGradientRadius(getWidth());
        } else {
            drawable.setGradientCenter(0.5f, 0.5f);
        }
        if (shape == 1) {
            // A corner radius of half the width turns the squared view into a circle: width 96
            // gives radius 48.
            drawable.setCornerRadius((int) (getWidth() / 2.0f));
        } else {
            drawable.setCornerRadius(radius);
        }
        // Before layout the width is 0, so the bounds stay empty until onSizeChanged calls this
        // again.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.getDefaultSize(0, widthMeasureSpec);
        int height = View.getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int min = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // Uses the smaller offered side exactly on both axes, so the circle corner radius fits the
        // height too.
        super.onMeasure(MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setDrawable();
    }

    public void setColors(int[] colors) {
        // The array reference is stored as passed, not copied.
        this.colors = colors;
        setDrawable();
        invalidate();
    }

    public void setGradientType(int gradientType) {
        this.gradientType = gradientType;
        setDrawable();
        invalidate();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        setDrawable();
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        setDrawable();
        invalidate();
    }

    public void setShape(int shape) {
        this.shape = shape;
        setDrawable();
        invalidate();
    }
}
