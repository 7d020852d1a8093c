package com.welmerix.crop;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The crop of a picture, kept so a crop can be opened again where it was left: the kept area as
 * fractions of the source picture (0..1) and the aspect ratio chosen (0 = free).
 */
public class CropConfig implements Parcelable {
    private final RectF cropRect;
    private final float ratio;

    public CropConfig(RectF cropRect, float ratio) {
        this.cropRect = new RectF(cropRect);
        this.ratio = ratio;
    }

    /** The kept area as fractions of the picture. */
    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    public float getRatio() {
        return ratio;
    }

    protected CropConfig(Parcel in) {
        cropRect = new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
        ratio = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(cropRect.left);
        dest.writeFloat(cropRect.top);
        dest.writeFloat(cropRect.right);
        dest.writeFloat(cropRect.bottom);
        dest.writeFloat(ratio);
    }

    public static final Creator<CropConfig> CREATOR = new Creator<CropConfig>() {
        @Override
        public CropConfig createFromParcel(Parcel source) {
            return new CropConfig(source);
        }

        @Override
        public CropConfig[] newArray(int size) {
            return new CropConfig[size];
        }
    };
}
