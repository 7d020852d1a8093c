package com.lb.library;

import android.util.Log;

/**
 * Debug logging; nothing is written unless {@link #DEBUG} is on. The app sets the flag at start.
 */
public class LogUtil {
    public static boolean DEBUG = false;

    public static void logMessage(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logException(String tag, Exception e) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(e), e);
        }
    }
}
