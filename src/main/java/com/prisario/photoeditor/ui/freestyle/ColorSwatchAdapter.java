/*
 * Maps adapter positions to list indexes. When showPicker is set, position 0 is the picker and
 * entry i sits at position i+1; otherwise the two are the same. Each holder keeps the entity it
 * shows, or null for the picker, and a click uses that to choose between onPickerClick and
 * onColorClick. After either callback the whole list rebinds, and the listener is asked again
 * which swatch carries the selection ring.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtils;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.utils.color.ColorEntity;

import java.util.List;

import utils.DrawableFactory;

/**
 * A row of round colour (or gradient) swatches, optionally led by the colour-picker entry. The
 * listener decides which swatch is selected.
 */
public class ColorSwatchAdapter extends RecyclerView.Adapter<ColorSwatchAdapter.SwatchHolder> {

    public interface Listener {
        void onPickerClick();

        void onColorClick(int position, ColorEntity entity);

        boolean isSelected(ColorEntity entity);

        /**
         * The colour taken with the picker, or 0 when the current colour was not picked.
         */
        int getPickerColor();
    }

    private final Context context;
    private final List<ColorEntity> colors;
    private final boolean showPicker;
    private final Listener listener;
    /**
     * 18dp in pixels, used as the corner radius of plain swatches and as the radius of radial
     * gradients.
     */
    private final int radius;

    public ColorSwatchAdapter(Context context, List<ColorEntity> colors, boolean showPicker, Listener listener) {
        this.context = context;
        this.colors = colors;
        this.showPicker = showPicker;
        this.listener = listener;
        this.radius = DensityUtils.dp2px(context, 18f);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwatchHolder(LayoutInflater.from(context).inflate(R.layout.item_color_swatch, parent, false));
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        // Example with the picker shown: position 0 binds the picker and position 3 binds
        // colors.get(2).
        if (showPicker && position == 0) {
            holder.bindPicker();
        } else {
            holder.bind(position, colors.get(showPicker ? position - 1 : position));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the picker; an empty list with the picker still shows one item.
        return colors.size() + (showPicker ? 1 : 0);
    }

    class SwatchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View swatch;
        private final ImageView mark;
        private ColorEntity entity;
        private int position;

        SwatchHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.swatchColor);
            mark = itemView.findViewById(R.id.swatchMark);
            itemView.setOnClickListener(this);
        }

        void bindPicker() {
            // A null entity marks this holder as the picker, which is what onClick tests. The
            // recycled position is left unchanged, because the picker path never reads it.
            entity = null;
            int picked = listener.getPickerColor();
            // A picker colour of 0 means nothing was picked, so the swatch falls back to white.
            swatch.setBackground(DrawableFactory.createRoundDrawable(picked != 0 ? picked : Color.WHITE, radius));
            mark.setImageResource(R.drawable.color_picker_icon);
            mark.setVisibility(View.VISIBLE);
        }

        void bind(int position, ColorEntity entity) {
            this.entity = entity;
            // Stores the adapter position, not the list index; onClick converts it back.
            this.position = position;
            Drawable drawable;
            if (entity.getType() == ColorEntity.TYPE_GRADIENT) {
                // Gradient type 0 draws a linear gradient along the entity's orientation; any
                // other type draws a radial one.
                drawable = entity.getGradientType() == 0
                        ? DrawableFactory.createLinear(entity.getColors(), entity.getOrientation())
                        : DrawableFactory.createRadial(entity.getColors(), radius);
            } else {
                drawable = DrawableFactory.createRoundDrawable(entity.getColor0(), radius);
            }
            swatch.setBackground(drawable);
            mark.setImageResource(R.drawable.color_selected_ring);
            // The ring shows only where the listener reports selection, so the listener alone
            // decides which swatch is marked.
            mark.setVisibility(listener.isSelected(entity) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (entity == null) {
                listener.onPickerClick();
            } else {
                // Example with the picker shown: a swatch at position 3 reports index 2, the same
                // index bind read it from.
                listener.onColorClick(showPicker ? position - 1 : position, entity);
            }
            // Rebinds every row so the ring and the picker swatch reflect whatever the listener
            // just changed.
            refresh();
        }
    }
}
