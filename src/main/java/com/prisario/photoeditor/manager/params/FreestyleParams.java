package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Params of the freestyle screen: the photos to place freely on the canvas.
 */
public class FreestyleParams extends BaseEditParams<FreestyleParams> {
    private ArrayList<Photo> photos = new ArrayList<>();

    public FreestyleParams() {
    }

    @SuppressWarnings("unchecked")
    protected FreestyleParams(Parcel in) {
        super(in);
        photos = in.readArrayList(Photo.class.getClassLoader());
    }

    public FreestyleParams setPhotos(List<Photo> photos) {
        this.photos = photos == null ? new ArrayList<>() : new ArrayList<>(photos);
        return this;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(photos);
    }

    public static final Creator<FreestyleParams> CREATOR = new Creator<FreestyleParams>() {
        @Override
        public FreestyleParams createFromParcel(Parcel source) {
            return new FreestyleParams(source);
        }

        @Override
        public FreestyleParams[] newArray(int size) {
            return new FreestyleParams[size];
        }
    };
}
