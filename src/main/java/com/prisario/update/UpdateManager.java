package com.prisario.update;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the update check: there is no update server here, so the home screen's check finds
 * nothing to offer and shows nothing.
 */
public final class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /** Called when the home screen is created; the stand-in has no server to ask. */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }
}
