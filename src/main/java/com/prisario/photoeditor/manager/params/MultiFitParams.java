package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Params of the multi-fit screen: the photos to fit one by one onto same-size canvases.
 */
public class MultiFitParams extends BaseEditParams<MultiFitParams> {
    private ArrayList<Photo> photos = new ArrayList<>();

    public MultiFitParams() {
    }

    @SuppressWarnings("unchecked")
    protected MultiFitParams(Parcel in) {
        super(in);
        photos = in.readArrayList(Photo.class.getClassLoader());
    }

    public MultiFitParams setPhotos(List<Photo> photos) {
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

    public static final Creator<MultiFitParams> CREATOR = new Creator<MultiFitParams>() {
        @Override
        public MultiFitParams createFromParcel(Parcel source) {
            return new MultiFitParams(source);
        }

        @Override
        public MultiFitParams[] newArray(int size) {
            return new MultiFitParams[size];
        }
    };
}
