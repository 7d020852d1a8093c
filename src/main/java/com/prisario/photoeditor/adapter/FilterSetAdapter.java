/*
 * Shows the filter sets from a FilterConfig as thumbnail-and-name cards and draws a border on the
 * card at the position the FilterSetListener reports as selected. The listener owns the selection:
 * the adapter asks it for the selected position when binding and passes clicks on to it.
 * Border-only updates use the "check" payload, which redraws just the foreground and not the whole
 * card.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.DrawableIds;
import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import filterset.FilterSetItem;
import config.FilterConfig;

import java.util.List;

public class FilterSetAdapter extends RecyclerView.Adapter {

    /**
     * Raw list read from FilterConfig once in the constructor; each element is cast to
     * FilterSetItem when it is bound.
     */
    private final List filterSets;
    private final Drawable borderDrawable;
    private FilterSetListener listener;
    private AppCompatActivity activity;

    public class FilterSetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mFilterSetName;
        private ImageView mFilterSetThumb;
        private FilterSetItem filterSet;

        public FilterSetHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mFilterSetThumb = itemView.findViewById(ResourceIds.filterSetThumb);
            mFilterSetName = itemView.findViewById(ResourceIds.filterSetName);
        }

        public void bind(int position) {
            filterSet = (FilterSetItem) filterSets.get(position);
            mFilterSetThumb.setImageResource(filterSet.getThumbId());
            mFilterSetName.setText(filterSet.getName());
            mFilterSetName.setBackgroundColor(filterSet.getColor());
            setUpBorder(position);
        }

        @Override
        public void onClick(View v) {
            // Position 0 clears the selection instead of selecting an index, and does nothing if
            // it is already the selected position. After clearing, every card is refreshed so the
            // old border goes away; for other positions, redrawing is left to the listener.
            if (getAdapterPosition() == 0) {
                if (listener.getSelectedPosition() == 0) {
                    return;
                }
                listener.clearSelection();
                refreshChecked();
            } else {
                listener.onItemSelected(getAdapterPosition());
            }
        }

        /**
         * The item root must be a FrameLayout for this cast to work; the foreground is the border
         * only for the selected position.
         */
        public void setUpBorder(int position) {
            ((FrameLayout) itemView).setForeground(listener.getSelectedPosition() == position ? borderDrawable : null);
        }

    }

    public FilterSetAdapter(AppCompatActivity activity, FilterConfig filterConfig, FilterSetListener listen) {
        this.activity = activity;
        this.filterSets = filterConfig.getFilterSets();
        this.listener = listen;
        this.borderDrawable = compat.ResourceCompat.getDrawable(activity, DrawableIds.filterSetBorder);
    }

    public void refreshChecked() {
        // The non-empty "check" payload sends each position down the border-only branch of the
        // three-argument onBindViewHolder.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }


    @Override
    public FilterSetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterSetHolder(LayoutInflater.from(activity).inflate(IdTableFirst.layoutFilterSet, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FilterSetHolder) holder).bind(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        FilterSetHolder filterSetHolder = (FilterSetHolder) holder;
        // Any payload updates only the border; with no payload, the super call falls through to
        // the two-argument onBindViewHolder for a full bind.
        if (!payloads.isEmpty()) {
            filterSetHolder.setUpBorder(position);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return filterSets.size();
    }

    public interface FilterSetListener {
        int getSelectedPosition();

        void onItemSelected(int position);

        void clearSelection();
    }
}
