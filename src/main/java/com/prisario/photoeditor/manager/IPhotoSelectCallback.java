package com.prisario.photoeditor.manager;

import android.os.Parcelable;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import java.util.List;

/**
 * Receives the photos confirmed in the photo picker together with the request that opened it. It
 * travels to the picker as an intent extra, so it is Parcelable.
 */
public interface IPhotoSelectCallback extends Parcelable {
    void onPhotosSelected(PhotoSelectActivity activity, List<Photo> photos, PhotoSelectParams params);
}
