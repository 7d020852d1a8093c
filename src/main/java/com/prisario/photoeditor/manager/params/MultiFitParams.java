package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Params of the multi-fit screen: the photos to fit one by one onto same-size canvases.
 */
public class MultiFitParams extends BaseEditParams<MultiFitParams> {
    public MultiFitParams() {
    }

    protected MultiFitParams(Parcel in) {
        super(in);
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
