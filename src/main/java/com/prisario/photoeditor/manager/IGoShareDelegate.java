package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

/**
 * Step run before an editor opens its share screen; the runnable opens it. It travels inside the
 * editor params, so it is Parcelable.
 */
public interface IGoShareDelegate extends Parcelable {
    void goShare(Activity fromActivity, Runnable runnable);

    /**
     * The editors call the step under this name; it is the same step as {@link #goShare}.
     */
    default void beforeShare(Activity fromActivity, Runnable runnable) {
        goShare(fromActivity, runnable);
    }
}
