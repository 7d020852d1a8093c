package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Params of the stitch screen: the photos to join into one long picture, in order.
 */
public class StitchParams extends BaseEditParams<StitchParams> {
    private ArrayList<Photo> photos = new ArrayList<>();

    public StitchParams() {
    }

    @SuppressWarnings("unchecked")
    protected StitchParams(Parcel in) {
        super(in);
        photos = in.readArrayList(Photo.class.getClassLoader());
    }

    public StitchParams setPhotos(List<Photo> photos) {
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

    public static final Creator<StitchParams> CREATOR = new Creator<StitchParams>() {
        @Override
        public StitchParams createFromParcel(Parcel source) {
            return new StitchParams(source);
        }

        @Override
        public StitchParams[] newArray(int size) {
            return new StitchParams[size];
        }
    };
}
