/*
 * Pairs a picked photo with the multi-fit configure and gives Glide a transformation that applies
 * the configure's filter as it is when getTransformation is called. The transformation snapshots
 * the filter and builds one string key from its name and strength. Its equals, hashCode and
 * disk-cache key all use that key, so Glide reuses a cached result only for the same filter at the
 * same strength.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import configure.MultiFitConfigure;
import effect.Filter;
import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * A photo of the multi-fit editor. Its picture is loaded through {@link #getTransformation()},
 * which applies the configure's current colour filter.
 */
public class MultiFitPhoto {
    private final Context context;
    private final Photo photo;
    private final MultiFitConfigure configure;

    public MultiFitPhoto(Context context, Photo photo, MultiFitConfigure configure) {
        // The application context is kept, so a photo does not hold on to the screen that created
        // it.
        this.context = context.getApplicationContext();
        this.photo = photo;
        this.configure = configure;
    }

    public String getRealPath() {
        return photo.getData();
    }

    /** Applies the filter as it is now (its name and strength key the cached result). */
    public BitmapTransformation getTransformation() {
        return new FilterTransformation(context, configure.getFilter());
    }

    private static class FilterTransformation extends BitmapTransformation {
        private final Context context;
        private final Filter filter;
        private final String key;

        FilterTransformation(Context context, Filter filter) {
            this.context = context;
            // A missing or neutral filter becomes null. Otherwise a copy is kept, so later changes
            // to the configure's filter cannot drift from the key built below.
            this.filter = filter == null || filter.isNeutral() ? null : filter.copy();
            // A filter named Warm at strength 60 gives multifit.filter:Warm:60. With no filter,
            // the key ends right after the colon.
            key = "multifit.filter:" + (this.filter == null ? "" : this.filter.getName() + ":" + this.filter.getProgress());
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // With no filter the picture passes through unchanged. outWidth and outHeight are not
            // used, so the picture keeps its own size.
            if (filter == null) {
                return toTransform;
            }
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setImage(toTransform);
            gpuImage.setFilter(filter.createGPUImageFilter());
            Bitmap result = gpuImage.getBitmapWithFilterApplied();
            return result != null ? result : toTransform;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof FilterTransformation && key.equals(((FilterTransformation) o).key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(key.getBytes(StandardCharsets.UTF_8));
        }
    }
}
