package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Params of the stitch screen: the photos to join into one long picture, in order.
 */
public class StitchParams extends BaseEditParams<StitchParams> {
    public StitchParams() {
    }

    protected StitchParams(Parcel in) {
        super(in);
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
