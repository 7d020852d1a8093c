package com.prisario.base.activity;

import android.app.Application;

/**
 * Base of the app's {@link Application}. The app sets up its libraries in its own overrides of
 * {@code attachBaseContext}, {@code onCreate} and {@code onConfigurationChanged}.
 */
public abstract class BApplication extends Application {
}
