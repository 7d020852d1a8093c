/*
 * Draws a bar with fully rounded ends, aligned to the bottom of its bounds and centred
 * horizontally. The bar shrinks to fit when the bounds are smaller than its intrinsic size. Its
 * colour is the tint list resolved against the current state, or the theme colour when no tint is
 * set. setAlpha scales that colour's own alpha instead of replacing it.
 */
package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.prisario.collagemaker.R;

/**
 * Selected-tab indicator for a material TabLayout ({@code setSelectedTabIndicator}): a short
 * rounded bar of a fixed width, centred under the selected tab, however wide the tab is. Its
 * colour is the TabLayout's indicator colour (the layout tints it), or the app's theme colour.
 */
public class TabIndicatorDrawable extends android.graphics.drawable.Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final int width;
    private final int height;
    private ColorStateList tint;
    private final int defaultColor;
    /**
     * Alpha from setAlpha, 0..255. updateColor multiplies it into the resolved colour each time
     * the colour is recomputed.
     */
    private int alpha = 255;

    /**
     * @param width  bar width in pixels
     * @param height bar height in pixels
     */
    public TabIndicatorDrawable(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        this.defaultColor = ContextCompat.getColor(context, R.color.theme);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(defaultColor);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        // Example: a 40 x 4 bar in bounds 100 wide and 6 tall, with centre x 50, spans 30..70
        // across the bottom 4 pixels. A radius of half the bar height makes the ends semicircles.
        float barWidth = Math.min(width, bounds.width());
        float barHeight = Math.min(height, bounds.height());
        float left = bounds.exactCenterX() - barWidth / 2f;
        bar.set(left, bounds.bottom - barHeight, left + barWidth, bounds.bottom);
        float radius = barHeight / 2f;
        canvas.drawRoundRect(bar, radius, radius, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setTintList(@Nullable ColorStateList tint) {
        this.tint = tint;
        updateColor();
    }

    @Override
    public boolean isStateful() {
        // Reports state interest only for a tint that varies by state, so state changes reach
        // onStateChange only in that case.
        return tint != null && tint.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return updateColor();
    }

    private boolean updateColor() {
        // Resolves the colour, then scales its alpha by the stored alpha: colour alpha 255 with
        // setAlpha(128) gives 128. The returned flag tells whether the painted colour changed,
        // which onStateChange passes on as "needs redraw".
        int color = tint == null ? defaultColor : tint.getColorForState(getState(), tint.getDefaultColor());
        int oldColor = paint.getColor();
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        if (paint.getColor() == oldColor) {
            return false;
        }
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        updateColor();
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
