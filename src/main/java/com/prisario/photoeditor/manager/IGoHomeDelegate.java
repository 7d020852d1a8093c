package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

/**
 * What an editor screen does when the user asks to go back to the home screen. It travels inside
 * the editor params, so it is Parcelable.
 */
public interface IGoHomeDelegate extends Parcelable {
    void goHome(Activity fromActivity, Runnable runnable);
}
