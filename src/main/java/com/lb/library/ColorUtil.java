package com.lb.library;

import android.content.res.ColorStateList;

/**
 * Colour lists for views shown as selected or not.
 */
public class ColorUtil {

    /**
     * @param normal   colour while the view is not selected
     * @param selected colour while it is selected
     */
    public static ColorStateList createColorStateList(int normal, int selected) {
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{selected, normal});
    }
}
