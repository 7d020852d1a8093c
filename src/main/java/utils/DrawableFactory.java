package utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Shape and gradient drawables for backgrounds and swatches.
 */
public class DrawableFactory {

    /**
     * A solid rectangle with all corners rounded by {@code radiusPx}.
     */
    public static Drawable createRoundDrawable(int color, int radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }

    /**
     * A solid rectangle with per-corner radii: 8 values, x and y of top-left, top-right,
     * bottom-right and bottom-left.
     */
    public static Drawable createRadiusDrawable(int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        return drawable;
    }

    /**
     * Gradient direction by number: 0 top-bottom, 1 top-right to bottom-left, 2 right-left,
     * 3 bottom-right to top-left, 4 bottom-top, 5 bottom-left to top-right, 6 left-right,
     * 7 top-left to bottom-right (the order of {@link GradientDrawable.Orientation}); other
     * numbers wrap around.
     */
    public static GradientDrawable.Orientation toOrientation(int orientation) {
        GradientDrawable.Orientation[] values = GradientDrawable.Orientation.values();
        int index = ((orientation % values.length) + values.length) % values.length;
        return values[index];
    }

    /**
     * A linear gradient over {@code colors} in the numbered direction (see {@link #toOrientation}).
     */
    public static Drawable createLinear(int[] colors, int orientation) {
        GradientDrawable drawable = new GradientDrawable(toOrientation(orientation), colors);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return drawable;
    }

    /**
     * A radial gradient over {@code colors}, centred on the middle of the bottom edge and reaching
     * {@code radius} pixels out.
     */
    public static Drawable createRadial(int[] colors, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColors(colors);
        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        drawable.setGradientCenter(0.5f, 1.0f);
        drawable.setGradientRadius(Math.max(1, radius));
        return drawable;
    }
}
