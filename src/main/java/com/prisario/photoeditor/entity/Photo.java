package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the device's media store: its file path (the "data" column), its content uri, media-store id,
 * size in bytes, date (milliseconds) and pixel size. Two photos are equal when they name the same file.
 */
public class Photo implements Parcelable {
    private final long id;
    private final String data;
    private final String uri;
    private final long size;
    private final long date;
    private final int width;
    private final int height;

    public Photo(long id, String data, String uri, long size, long date, int width, int height) {
        this.id = id;
        this.data = data;
        this.uri = uri;
        this.size = size;
        this.date = date;
        this.width = width;
        this.height = height;
    }

    protected Photo(Parcel in) {
        id = in.readLong();
        data = in.readString();
        uri = in.readString();
        size = in.readLong();
        date = in.readLong();
        width = in.readInt();
        height = in.readInt();
    }

    public long getId() {
        return id;
    }

    /** The picture's file path. */
    public String getData() {
        return data;
    }

    /** The picture's content uri as a string, or the file uri when it is not in the media store. */
    public String getUri() {
        return uri;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Photo)) {
            return false;
        }
        Photo other = (Photo) o;
        return data != null ? data.equals(other.data) : other.data == null && id == other.id;
    }

    @Override
    public int hashCode() {
        return data != null ? data.hashCode() : Long.hashCode(id);
    }

    @Override
    public String toString() {
        return "Photo{" + data + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(data);
        dest.writeString(uri);
        dest.writeLong(size);
        dest.writeLong(date);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
