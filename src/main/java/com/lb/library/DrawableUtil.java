package com.lb.library;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Simple shape drawables.
 */
public class DrawableUtil {

    /**
     * A solid rectangle in {@code color} with all corners rounded by {@code radiusPx}.
     */
    public static Drawable createRoundRectDrawable(int radiusPx, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }
}
