/*
 * Shows a "no shape" entry at position 0 and then one icon per shape, so shape i always sits at
 * position i + 1. Each shape's icon is drawn from its own path in a 100 by 100 box, filled white.
 * The listener supplies the selected shape, compared by identity with null meaning "no shape", and
 * receives taps with the position and the shape (null for position 0). getPositionByType and
 * getTypeIndex translate between positions and shape groups.
 */
package com.prisario.photoeditor.adapter;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtils;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.view.cutout.shape.ShapeEntity;

import java.util.List;

/**
 * The shape bar of the cutout: item 0 is "no shape", then the shapes. The selected item (from
 * {@link OnShapeClickListener#getSelectedShape()}) is framed.
 */
public class CutoutShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ShapeEntity> shapes;
    private final OnShapeClickListener listener;

    public interface OnShapeClickListener {
        ShapeEntity getSelectedShape();

        void onShapeClick(int index, ShapeEntity shape);
    }

    public CutoutShapeAdapter(Context context, List<ShapeEntity> shapes, OnShapeClickListener listener) {
        this.context = context;
        this.shapes = shapes;
        this.listener = listener;
    }

    /**
     * Position of the first shape of the type.
     */
    public int getPositionByType(String type) {
        for (int i = 0; i < shapes.size(); i++) {
            if (shapes.get(i).getType().equals(type)) {
                // The +1 skips the "no shape" entry; a type with no shape gives 0, that entry.
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Index of the type of the item at the position; "no shape" (and no position) count as the
     * first type.
     */
    public int getTypeIndex(int position) {
        // With three shapes, positions 1 to 3 give the type index of shapes 0 to 2, while 0 or 4
        // give 0.
        return position > 0 && position <= shapes.size() ? shapes.get(position - 1).getTypeIndex() : 0;
    }

    /**
     * Frames the selected item again after the selection changed.
     */
    public void refreshSelection() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shapes.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // Rows are plain ImageViews built in code, 52dp square with 8dp padding.
        int size = DensityUtils.dp2px(context, 52);
        int pad = DensityUtils.dp2px(context, 8);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setPadding(pad, pad, pad, pad);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        final ShapeEntity shape = position == 0 ? null : shapes.get(position - 1);
        if (shape == null) {
            view.setImageResource(R.drawable.none_icon);
        } else {
            // The path and the PathShape share the 100 by 100 box, so the shape scales to the
            // view.
            Path path = shape.createPath(new RectF(0, 0, 100, 100));
            ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 100, 100));
            drawable.getPaint().setColor(0xFFFFFFFF);
            drawable.setIntrinsicWidth(100);
            drawable.setIntrinsicHeight(100);
            view.setImageDrawable(drawable);
        }
        ShapeEntity selected = listener.getSelectedShape();
        // Identity comparison; a null selection frames "no shape". Resource 0 clears the frame
        // left on reused views.
        view.setBackgroundResource(selected == shape ? R.drawable.frame_selected : 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, since it may have moved since binding; the
                // shape was captured at bind.
                listener.onShapeClick(holder.getAdapterPosition(), shape);
            }
        });
    }
}
