/*
 * Lists the adjustments of an adjust page from a list of Filter objects, each shown with its
 * thumbnail, name and a selected mark. The listener owns the selected index: every bind asks it
 * which row to mark, and a tap reports the new choice to it and then redraws the old row and the
 * new one.
 */
package com.prisario.photoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.R;

import java.util.ArrayList;
import java.util.List;

import effect.Filter;

/**
 * The adjustments of an adjust page (brightness, contrast, ...). The listener holds the selected
 * one; a tap selects another.
 */
public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.AdjustHolder> {

    /**
     * The implementer keeps the selection; the adapter stores no index of its own.
     */
    public interface OnAdjustSelectListener {
        void onSelect(int position, Filter filter);

        int getSelectedIndex();
    }

    private final Context context;
    private final OnAdjustSelectListener listener;
    private List<Filter> filters = new ArrayList<>();

    public AdjustAdapter(Context context, OnAdjustSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<Filter> filters) {
        // A null list becomes an empty one, and a given list is kept by reference.
        this.filters = filters == null ? new ArrayList<Filter>() : filters;
        notifyDataSetChanged();
    }

    @Override
    public AdjustHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdjustHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(AdjustHolder holder, int position) {
        Filter filter = filters.get(position);
        holder.thumb.setImageResource(filter.getThumbRes());
        holder.name.setText(filter.getName());
        // Only the row at the listener's current index shows the mark.
        holder.selected.setVisibility(position == listener.getSelectedIndex() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    class AdjustHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView thumb;
        final TextView name;
        final View selected;

        AdjustHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.filterThumb);
            name = itemView.findViewById(R.id.filterName);
            selected = itemView.findViewById(R.id.filterSelected);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Taps that land while a row has no adapter position are ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The old index is read before onSelect changes it, so both rows are redrawn: from 2
            // to 5, rows 2 and 5 rebind. Tapping the selected row notifies that same row twice.
            int old = listener.getSelectedIndex();
            listener.onSelect(position, filters.get(position));
            notifyItemChanged(old);
            notifyItemChanged(position);
        }
    }
}
