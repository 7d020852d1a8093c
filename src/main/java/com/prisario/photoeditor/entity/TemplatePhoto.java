package com.prisario.photoeditor.entity;

import android.content.Context;

import collage.FreestylePhoto;
import effect.AdjustEffect;

/**
 * A photo in a slot of a poster template: the picked photo with its filter, adjustments and decoded
 * bitmap (as on the freestyle canvas), and how far it is moved inside its slot (template px).
 */
public class TemplatePhoto extends FreestylePhoto {
    private float offsetX;
    private float offsetY;

    public TemplatePhoto(Context context, Photo photo) {
        super(context, photo);
    }

    public AdjustEffect getAdjustFilter() {
        return getAdjustEffect();
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }
}
