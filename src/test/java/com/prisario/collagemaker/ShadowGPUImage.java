package com.prisario.collagemaker;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for GPUImage's OpenGL render, which Robolectric doesn't have: the filter is kept, the picture comes
 * back unchanged. Registered for every test in robolectric.properties.
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {
    private Bitmap image;
    private GPUImageFilter filter;

    /** The filter last set on any GPUImage, for tests that check which filter a job applied. */
    public static GPUImageFilter lastFilter;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        lastFilter = filter;
    }

    @Implementation
    protected void requestRender() {
    }

    @Implementation
    protected void deleteImage() {
    }

    @Implementation
    protected void setBackgroundColor(float red, float green, float blue) {
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(image);
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        return getBitmapWithFilterApplied(bitmap);
    }
}
