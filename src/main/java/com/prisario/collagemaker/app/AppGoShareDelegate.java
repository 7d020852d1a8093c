/*
 * Share step that does no sharing of its own: goShare runs the given runnable at once on the
 * caller's thread. Like the home delegate, it is a Parcelable with no state, so the creator just
 * builds a fresh instance.
 */
package com.prisario.collagemaker.app;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.IGoShareDelegate;

public class AppGoShareDelegate implements IGoShareDelegate {
	@Override
	public void goShare(Activity fromActivity, Runnable runnable) {
		// A null runnable throws NullPointerException here.
		runnable.run();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public AppGoShareDelegate() {
	}

	public AppGoShareDelegate(Parcel in) {
	}

	public static final Parcelable.Creator<AppGoShareDelegate> CREATOR = new Parcelable.Creator<AppGoShareDelegate>() {
		@Override
		public AppGoShareDelegate createFromParcel(Parcel source) {
			return new AppGoShareDelegate(source);
		}

		@Override
		public AppGoShareDelegate[] newArray(int size) {
			return new AppGoShareDelegate[size];
		}
	};
}
