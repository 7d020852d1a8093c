package com.prisario.photoeditor.entity;

import android.content.Context;

import collage.FreestylePhoto;

/**
 * A photo of the collage: the picked photo, its decoded bitmap and the filter applied to it, as
 * the freestyle canvas keeps them.
 */
public class CollagePhoto extends FreestylePhoto {

    public CollagePhoto(Context context, Photo photo) {
        super(context, photo);
    }
}
