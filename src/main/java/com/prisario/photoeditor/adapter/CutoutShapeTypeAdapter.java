/*
 * Lists shape groups as text tabs built in code, white for the position held in selectedPosition
 * and half-transparent white for the rest. The selected position starts at 0 and changes either
 * through setSelectedPosition from outside, for example after mapping a group index with
 * getPositionByTypeIndex, or on a tap, which sets it before telling the listener.
 */
package com.prisario.photoeditor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtils;
import com.prisario.photoeditor.view.cutout.shape.ShapeTypeEntity;

import java.util.List;

/**
 * The shape groups above the shape bar; the group of the shapes in view is highlighted.
 */
public class CutoutShapeTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ShapeTypeEntity> types;
    private final OnShapeTypeClickListener listener;
    private int selectedPosition;

    public interface OnShapeTypeClickListener {
        void onShapeTypeClick(int index, ShapeTypeEntity entity);
    }

    public CutoutShapeTypeAdapter(Context context, List<ShapeTypeEntity> types, OnShapeTypeClickListener listener) {
        this.context = context;
        this.types = types;
        this.listener = listener;
    }

    public int getPositionByTypeIndex(int typeIndex) {
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).getIndex() == typeIndex) {
                return i;
            }
        }
        // An unknown group index falls back to the first tab.
        return 0;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int pad = DensityUtils.dp2px(context, 12);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(context, 32)));
        view.setPadding(pad, 0, pad, 0);
        view.setGravity(Gravity.CENTER);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        final ShapeTypeEntity entity = types.get(position);
        view.setText(entity.getNameRes());
        // Alpha 0x80 draws the unselected tabs at about half opacity.
        view.setTextColor(position == selectedPosition ? 0xFFFFFFFF : 0x80FFFFFF);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is marked before the listener runs, so the list is already updated when
                // the listener is called.
                setSelectedPosition(holder.getAdapterPosition());
                listener.onShapeTypeClick(holder.getAdapterPosition(), entity);
            }
        });
    }
}
