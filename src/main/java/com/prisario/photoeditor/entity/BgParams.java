/*
 * Immutable snapshot of a background setting: every field is set once in the constructor and only
 * read through getters afterwards. It keeps the drawn object together with its source: whether the
 * colour came from the picker, a gradient colour entry, a pattern drawable id, an image path, and
 * a blurred bitmap with its path and blur progress.
 */
package com.prisario.photoeditor.entity;

import android.graphics.Bitmap;

import com.prisario.photoeditor.utils.color.ColorEntity;

/**
 * A snapshot of a background: what is drawn (colour, gradient, pattern or bitmap) and where it came
 * from, so it can be restored.
 */
public class BgParams {
    /**
     * Untyped; a reader has to tell from the other fields whether it is a colour, gradient,
     * pattern or bitmap.
     */
    private final Object bgObject;
    private final boolean isPickerColor;
    private final ColorEntity gradientColorEntity;
    private final int shaderDrawableId;
    private final String imagePath;
    private final String blurImagePath;
    /**
     * Only the reference is stored; the bitmap is shared with whoever built the snapshot, not
     * copied.
     */
    private final Bitmap blurBitmap;
    private final int blurProgress;

    public BgParams(Object bgObject, boolean isPickerColor, ColorEntity gradientColorEntity, int shaderDrawableId,
                    String imagePath, String blurImagePath, Bitmap blurBitmap, int blurProgress) {
        this.bgObject = bgObject;
        this.isPickerColor = isPickerColor;
        this.gradientColorEntity = gradientColorEntity;
        this.shaderDrawableId = shaderDrawableId;
        this.imagePath = imagePath;
        this.blurImagePath = blurImagePath;
        this.blurBitmap = blurBitmap;
        this.blurProgress = blurProgress;
    }

    public Object getBgObject() {
        return bgObject;
    }

    public boolean isPickerColor() {
        return isPickerColor;
    }

    public ColorEntity getGradientColorEntity() {
        return gradientColorEntity;
    }

    public int getShaderDrawableId() {
        return shaderDrawableId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getBlurImagePath() {
        return blurImagePath;
    }

    public Bitmap getBlurBitmap() {
        return blurBitmap;
    }

    public int getBlurProgress() {
        return blurProgress;
    }
}
