package com.prisario.photoeditor.adapter;

import android.content.Context;

import com.prisario.photoeditor.ui.freestyle.ColorSwatchAdapter;
import com.prisario.photoeditor.utils.color.ColorEntity;

import palette.ColorManager;

/**
 * The palette's solid colours led by the eyedropper entry (position 0); the listener owns the
 * current colour.
 */
public class ColorPickerAdapter extends ColorSwatchAdapter {

    public interface ColorListener {
        /**
         * @param position 0 for the eyedropper, else 1 + the colour's index
         */
        void onColorSelected(int position, int color);

        int getCurrentColor();

        /**
         * True when the current colour was taken with the eyedropper.
         */
        boolean isColorCustomized();
    }

    public ColorPickerAdapter(Context context, final ColorListener listener) {
        super(context, ColorManager.getInstance(context).getColors(), true, new Listener() {
            @Override
            public void onPickerClick() {
                listener.onColorSelected(0, listener.getCurrentColor());
            }

            @Override
            public void onColorClick(int position, ColorEntity entity) {
                listener.onColorSelected(position + 1, entity.getColor0());
            }

            @Override
            public boolean isSelected(ColorEntity entity) {
                return !listener.isColorCustomized() && entity.getColor0() == listener.getCurrentColor();
            }

            @Override
            public int getPickerColor() {
                return listener.isColorCustomized() ? listener.getCurrentColor() : 0;
            }
        });
    }

    public void notifyColorChanged() {
        refresh();
    }
}
