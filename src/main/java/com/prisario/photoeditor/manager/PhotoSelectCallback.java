package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the picked photos back to the screen that opened the picker, as the picker's result:
 * a single pick (action 6 or a maximum of one) under "key_selected_photo" as one Photo, otherwise
 * the whole list under the same key. The picker is then closed.
 */
public class PhotoSelectCallback implements IPhotoSelectCallback {
    public static final String KEY_SELECTED_PHOTO = "key_selected_photo";

    public PhotoSelectCallback() {
    }

    protected PhotoSelectCallback(Parcel in) {
    }

    @Override
    public void onPhotosSelected(PhotoSelectActivity activity, List<Photo> photos, PhotoSelectParams params) {
        if (photos == null || photos.isEmpty()) return;
        Intent intent = new Intent();
        if (params.getAction() == 6 || params.getImageSize() == 1) {
            intent.putExtra(KEY_SELECTED_PHOTO, photos.get(0));
        } else {
            intent.putParcelableArrayListExtra(KEY_SELECTED_PHOTO, new ArrayList<>(photos));
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PhotoSelectCallback> CREATOR = new Creator<PhotoSelectCallback>() {
        @Override
        public PhotoSelectCallback createFromParcel(Parcel source) {
            return new PhotoSelectCallback(source);
        }

        @Override
        public PhotoSelectCallback[] newArray(int size) {
            return new PhotoSelectCallback[size];
        }
    };
}
