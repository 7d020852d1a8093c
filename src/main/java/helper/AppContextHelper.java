package helper;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has none at hand (settings, paths).
 */
public class AppContextHelper {
    private static Application application;

    public static void attach(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
