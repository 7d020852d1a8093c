/*
 * Draws each ColorEntity as a swatch: a linear or radial gradient for gradient entities, a round
 * solid fill otherwise, with a ring over the entity isSelected accepts. Selection and taps go
 * through the protected hooks isSelected and onSelected, which by default compare and report the
 * entity's first colour through the ColorListener; subclasses replace them to select another way.
 * After a tap the whole range is rebound so the ring follows the new selection.
 */
package com.prisario.photoeditor.adapter;

import android.content.Context;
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
 * A row of round colour swatches; the listener is told the tapped colour and says which colour is
 * selected (marked). Subclasses may show gradients and choose by entity.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.SwatchHolder> {

    public interface ColorListener {
        void onColorSelected(int position, int color);

        int getSelectedColor();
    }

    protected final Context context;
    protected final List<ColorEntity> colors;
    private final ColorListener listener;
    private final int radius;

    public ColorAdapter(Context context, List<ColorEntity> colors, ColorListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
        // The 18dp value is the corner radius of solid swatches and the radius of radial
        // gradients.
        radius = DensityUtils.dp2px(context, 18f);
    }

    /** Re-marks the selected swatch. */
    public void notifySelectChanged() {
        // Rebinds every row, since the adapter does not track which swatch was marked before.
        notifyItemRangeChanged(0, getItemCount());
    }

    public void notifyColorChanged() {
        notifySelectChanged();
    }

    /** Position of the colour in the list, or -1. */
    public int indexOfColor(int color) {
        for (int i = 0; i < colors.size(); i++) {
            // Only the first colour is compared, so a gradient starting with that colour matches
            // too; the first match wins.
            if (colors.get(i).getColor0() == color) {
                return i;
            }
        }
        return -1;
    }

    protected boolean isSelected(ColorEntity entity) {
        return entity.getColor0() == listener.getSelectedColor();
    }

    protected void onSelected(int position, ColorEntity entity) {
        listener.onColorSelected(position, entity.getColor0());
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwatchHolder(LayoutInflater.from(context).inflate(R.layout.item_color_swatch, parent, false));
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        ColorEntity entity = colors.get(position);
        // gradientType 0 gives a linear gradient along the entity's orientation; any other value
        // gives a radial one.
        holder.swatch.setBackground(entity.getType() == ColorEntity.TYPE_GRADIENT
                ? entity.getGradientType() == 0 ? DrawableFactory.createLinear(entity.getColors(), entity.getOrientation())
                : DrawableFactory.createRadial(entity.getColors(), radius)
                : DrawableFactory.createRoundDrawable(entity.getColor0(), radius));
        holder.mark.setImageResource(R.drawable.color_selected_ring);
        holder.mark.setVisibility(isSelected(entity) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public class SwatchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final View swatch;
        final ImageView mark;

        SwatchHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.swatchColor);
            mark = itemView.findViewById(R.id.swatchMark);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Negative while the holder has no settled position; such taps are dropped.
            int position = getAdapterPosition();
            if (position >= 0) {
                onSelected(position, colors.get(position));
                notifySelectChanged();
            }
        }
    }
}
