package com.lb.library;

import android.app.Application;

/**
 * Entry point of the utility library: holds the application the helpers fall back on when they
 * are given no context of their own.
 */
public class AppLibrary {
    private static final AppLibrary INSTANCE = new AppLibrary();

    private Application application;
    private boolean mainProcess;

    private AppLibrary() {
    }

    public static AppLibrary instance() {
        return INSTANCE;
    }

    /**
     * @param mainProcess true when called from the app's main process
     */
    public void setup(Application application, boolean mainProcess) {
        this.application = application;
        this.mainProcess = mainProcess;
    }
}
