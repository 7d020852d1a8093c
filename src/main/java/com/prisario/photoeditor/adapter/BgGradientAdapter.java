/*
 * Reuses the swatch row for gradients, selecting by entity equality with the listener's gradient
 * and reporting the tapped entity to it.
 */
package com.prisario.photoeditor.adapter;

import android.content.Context;

import com.prisario.photoeditor.utils.color.ColorEntity;

import java.util.List;

/**
 * A row of gradient swatches; the listener is told the tapped gradient and says which one is
 * selected.
 */
public class BgGradientAdapter extends ColorAdapter {

    public interface GradientListener {
        void onGradientSelected(int position, ColorEntity colorEntity);

        ColorEntity getSelectedGradient();
    }

    private final GradientListener gradientListener;

    public BgGradientAdapter(Context context, List<ColorEntity> colors, GradientListener listener) {
        // The base listener is left null; the two base methods that read it are overridden here.
        super(context, colors, null);
        gradientListener = listener;
    }

    @Override
    protected boolean isSelected(ColorEntity entity) {
        return entity.equals(gradientListener.getSelectedGradient());
    }

    @Override
    protected void onSelected(int position, ColorEntity entity) {
        gradientListener.onGradientSelected(position, entity);
    }
}
