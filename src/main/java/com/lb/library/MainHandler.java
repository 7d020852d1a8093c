package com.lb.library;

import android.os.Handler;
import android.os.Looper;

/**
 * The one handler on the main (UI) thread.
 */
public class MainHandler {
    private static Handler handler;

    public static synchronized Handler get() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
