package com.lb.library;

import android.app.Activity;
import android.view.View;

/**
 * Hides or shows the navigation bar of an activity. While hidden it comes back on a swipe from
 * the edge and hides again by itself.
 */
public class SystemUiUtils {
    private static final int HIDE_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void setNavigationBarHidden(Activity activity, boolean hidden) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        flags = hidden ? flags | HIDE_FLAGS : flags & ~HIDE_FLAGS;
        decorView.setSystemUiVisibility(flags);
    }
}
