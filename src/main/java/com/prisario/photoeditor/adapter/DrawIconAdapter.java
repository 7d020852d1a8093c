/*
 * Base of the draw screen's icon rows: subclasses give each item's icon resource, selection test
 * and click action, and the base inflates the row, sets the icon and marks the selected row with
 * the view's selected state. A click runs the subclass action and then rebinds every row, so the
 * mark follows whatever state the action changed.
 */
package com.prisario.photoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.R;

import java.util.List;

/**
 * A row of icons of the draw screen (pens or brush images), the selected one framed.
 */
abstract class DrawIconAdapter<T> extends RecyclerView.Adapter<DrawIconAdapter.IconHolder> {
    private final Context context;
    private final List<T> items;

    DrawIconAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    abstract int getIconRes(T item);

    abstract boolean isSelected(T item);

    abstract void onItemClick(T item);

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconHolder(LayoutInflater.from(context).inflate(R.layout.item_draw_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        final T item = items.get(position);
        holder.icon.setImageResource(getIconRes(item));
        // The mark is the view's selected state, reset on every bind so reused rows lose an old
        // mark.
        holder.itemView.setSelected(isSelected(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        IconHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.drawIcon);
        }
    }
}
