package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Params of the freestyle screen: the photos to place freely on the canvas.
 */
public class FreestyleParams extends BaseEditParams<FreestyleParams> {
    public FreestyleParams() {
    }

    protected FreestyleParams(Parcel in) {
        super(in);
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
