package com.prisario.photoeditor.view.collage;

import android.graphics.Path;
import android.graphics.RectF;

import com.prisario.photoeditor.entity.CollagePhoto;

/**
 * One cell of the collage: where it lies on the collage, its outline (rounded by the collage
 * setting) and the photo it shows, moved by {@link #offsetX}/{@link #offsetY} (px) and zoomed by
 * {@link #zoom} (1 = the photo just covers the cell).
 */
public class CollageArea {
    private final RectF rect;
    private final Path path = new Path();
    private final CollagePhoto photo;
    public float offsetX, offsetY;
    public float zoom = 1f;
    /** Drawn size of the photo, kept by the last draw. */
    float drawnWidth, drawnHeight;
    boolean centerGuide;

    public CollageArea(RectF rect, float radius, CollagePhoto photo) {
        this.rect = rect;
        this.photo = photo;
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    public RectF getRect() {
        return rect;
    }

    public Path getPath() {
        return path;
    }

    public CollagePhoto getPhoto() {
        return photo;
    }

    /** The photo's top and bottom meet the cell's (it is not zoomed past them). */
    public boolean hasVerticalGuide() {
        return Math.abs(drawnHeight - rect.height()) < 1f;
    }

    /** The photo's left and right meet the cell's. */
    public boolean hasHorizontalGuide() {
        return Math.abs(drawnWidth - rect.width()) < 1f;
    }

    /** The moved photo is held at the cell's centre. */
    public boolean isCenterGuide() {
        return centerGuide;
    }
}
