/*
 * Icon row of the bitmap pens' brush images: the item equal to the listener's selected bitmap is
 * marked, and a tap makes the tapped bitmap the selected one.
 */
package com.prisario.photoeditor.adapter;

import android.content.Context;

import java.util.List;

import pen.PenBitmap;

/**
 * The brush images of the bitmap pens; the listener owns the current pen's image.
 */
public class DrawBitmapAdapter extends DrawIconAdapter<PenBitmap> {
    private final BitmapListener listener;

    public interface BitmapListener {
        PenBitmap getSelectedBitmap();

        void setSelectedBitmap(PenBitmap bitmap);
    }

    public DrawBitmapAdapter(Context context, List<PenBitmap> bitmaps, BitmapListener listener) {
        super(context, bitmaps);
        this.listener = listener;
    }

    @Override
    int getIconRes(PenBitmap bitmap) {
        return bitmap.getDrawableRes();
    }

    @Override
    boolean isSelected(PenBitmap bitmap) {
        // equals is called on the list item, so a null selection marks nothing.
        return bitmap.equals(listener.getSelectedBitmap());
    }

    @Override
    void onItemClick(PenBitmap bitmap) {
        listener.setSelectedBitmap(bitmap);
    }
}
