/*
 * Returns to the main screen by finishing every tracked BaseActivity except MainActivity;
 * activities that are not BaseActivity stay open. The class is a Parcelable with no fields:
 * writeToParcel writes nothing and the Parcel constructor reads nothing, so every unparcelled
 * instance behaves the same.
 */
package com.prisario.collagemaker.app;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.lb.library.ActivityTracker;

public class AppGoHomeDelegate implements IGoHomeDelegate {
	@Override
	public void goHome(Activity fromActivity, Runnable runnable) {
		for (Activity activity : ActivityTracker.getInstance().getActivities()) {
			if (activity instanceof BaseActivity) {
				if (activity instanceof MainActivity) {
					continue;
				}
				// finish only requests the close; each activity goes away later through its normal
				// lifecycle.
				activity.finish();
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public AppGoHomeDelegate() {
	}

	public AppGoHomeDelegate(Parcel in) {
	}

	public static final Parcelable.Creator<AppGoHomeDelegate> CREATOR = new Parcelable.Creator<AppGoHomeDelegate>() {
		@Override
		public AppGoHomeDelegate createFromParcel(Parcel source) {
			return new AppGoHomeDelegate(source);
		}

		@Override
		public AppGoHomeDelegate[] newArray(int size) {
			return new AppGoHomeDelegate[size];
		}
	};
}
