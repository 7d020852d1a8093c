/*
 * Converts dp and sp sizes to whole pixels from the context's display metrics, rounding to the
 * nearest pixel.
 */
package com.lb.library;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp and sp to pixel conversion for the context's display.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // At density 2.75, 10 dp is 27.5 px, which rounds to 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
