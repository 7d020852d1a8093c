package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * Application-wide helpers: the library set-up and starting or ending screens.
 */
public class AndroidUtil {
    private static Application application;
    private static int appId;

    /**
     * Keeps the application for the library and the numeric id the app identifies itself with.
     */
    public static void init(Application app, int id) {
        application = app;
        appId = id;
    }

    public static void start(Activity activity, Class<?> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
    }

    /**
     * Ends the app from the given screen: it and every screen below it in the task are finished.
     */
    public static void end(Activity activity) {
        activity.finishAffinity();
    }
}
