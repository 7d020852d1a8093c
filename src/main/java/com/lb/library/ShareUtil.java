package com.lb.library;

import android.app.Activity;
import android.content.Intent;

/**
 * Sharing through the system share sheet.
 */
public class ShareUtil {
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Opens the share chooser with a plain-text message naming the app and its store page.
     */
    public static void shareApp(Activity activity) {
        CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        String text = appName + "\n" + STORE_URL + activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName.toString());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, appName));
    }
}
