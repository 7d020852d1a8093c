package com.lb.library;

import android.os.SystemClock;

/**
 * Guards against double taps: a click is allowed only when the previous allowed one is at least
 * {@link #INTERVAL} ms old.
 */
public class ClickUtils {
    public static final long INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
