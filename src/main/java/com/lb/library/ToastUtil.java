/*
 * Shows toasts through the application context; every public overload works out the text and
 * length and passes them to the private one, which ignores a null context or text.
 */
package com.lb.library;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages. A duration in milliseconds picks the nearer of the two toast lengths.
 */
public class ToastUtil {
    /**
     * At or above this duration, LENGTH_LONG is chosen: 3000 ms gives long, 2000 ms gives short.
     */
    private static final int LONG_THRESHOLD_MS = 2750;

    public static void show(Context context, int stringRes) {
        show(context, context.getString(stringRes), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int stringRes, int durationMs) {
        show(context, context.getString(stringRes), durationMs >= LONG_THRESHOLD_MS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    private static void show(Context context, String text, int length) {
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, length).show();
    }
}
