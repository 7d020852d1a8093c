/*
 * Carries the list of saved picture paths to the share screen. The setter stores a copy, or an
 * empty list when given null, and the list is sent through the Parcel as a string list.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Params of the share screen: the saved pictures to show and share.
 */
public class ShareParams implements Parcelable {
    public static final String EXTRA_PARAMS = "key_share_params";

    private ArrayList<String> sharePaths = new ArrayList<>();

    public ShareParams() {
    }

    protected ShareParams(Parcel in) {
        // createStringArrayList reads back what writeStringList wrote, so the paths keep their
        // order.
        sharePaths = in.createStringArrayList();
    }

    public ShareParams setSharePaths(List<String> sharePaths) {
        // The copy means later changes to the caller's list do not reach these params.
        this.sharePaths = sharePaths == null ? new ArrayList<String>() : new ArrayList<>(sharePaths);
        return this;
    }

    /**
     * Returns the internal list itself, so any change made through it shows up in this object.
     */
    public ArrayList<String> getSharePaths() {
        return sharePaths;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(sharePaths);
    }

    public static final Creator<ShareParams> CREATOR = new Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel source) {
            return new ShareParams(source);
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };
}
