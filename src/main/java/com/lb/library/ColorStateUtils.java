package com.lb.library;

import android.content.res.ColorStateList;

/**
 * Colour lists for views toggled with {@code setEnabled}.
 */
public class ColorStateUtils {

    /**
     * @param enabled  colour while the view is enabled
     * @param disabled colour while it is disabled
     */
    public static ColorStateList create(int enabled, int disabled) {
        return new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{disabled, enabled});
    }
}
