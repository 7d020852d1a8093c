package com.prisario.photoeditor.manager;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Told about every picture an editor saves. It announces the new file to the media store, so the
 * picture shows up in the gallery and in the photo picker. It travels inside the editor params.
 */
public class PhotoSaveListener implements Parcelable {

    public PhotoSaveListener() {
    }

    protected PhotoSaveListener(Parcel in) {
    }

    /**
     * Called with the path of a picture that has just been written.
     */
    public void onPhotoSaved(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PhotoSaveListener> CREATOR = new Creator<PhotoSaveListener>() {
        @Override
        public PhotoSaveListener createFromParcel(Parcel source) {
            return new PhotoSaveListener(source);
        }

        @Override
        public PhotoSaveListener[] newArray(int size) {
            return new PhotoSaveListener[size];
        }
    };
}
