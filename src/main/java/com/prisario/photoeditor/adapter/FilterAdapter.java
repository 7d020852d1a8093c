/*
 * Lists the filters of one set while the listener tracks two set positions: the set holding the
 * current filter and the set that is open. A row is marked only when both positions agree and its
 * filter equals the current one, so another open set shows no mark even if it holds an equal
 * filter. Mark-only updates use the "check" payload, which reaches refreshCheck without reloading
 * thumbnails or names. A tap on an unmarked filter moves the current set to the open one, selects
 * the filter, then redraws the marks; a tap on the marked filter asks for the strength bar
 * instead.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.R;

import java.util.ArrayList;
import java.util.List;

import config.FilterConfig;
import effect.Filter;

/**
 * The filters of the open filter set. A filter is marked when the open set is the set of the
 * current filter and the filter equals it; tapping the marked filter again asks for its strength
 * bar.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    public interface FilterListener {
        /**
         * The set holding the current filter.
         */
        int getFilterSetPosition();

        /**
         * The set whose filters are listed.
         */
        int getFilterSetOpenPosition();

        Filter getCurrentFilter();

        void onFilterSelected(Filter filter);

        void onFilterSetChanged(int position);

        void showSeekBar();
    }

    private final AppCompatActivity activity;
    private final FilterConfig filterConfig;
    private final FilterListener listener;
    private List<Filter> filters = new ArrayList<>();

    public FilterAdapter(AppCompatActivity activity, FilterConfig filterConfig, FilterListener listener) {
        this.activity = activity;
        this.filterConfig = filterConfig;
        this.listener = listener;
    }

    public void setFilters(List<Filter> filters) {
        // null becomes an empty list, so counting and binding need no null checks.
        this.filters = filters == null ? new ArrayList<Filter>() : filters;
        notifyDataSetChanged();
    }

    /**
     * Redraws the marks only.
     */
    public void refreshSelection() {
        // Any payload works: the three-argument bind takes the mark-only route whenever payloads
        // is not empty.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    private boolean isSelected(Filter filter) {
        return listener.getFilterSetPosition() == listener.getFilterSetOpenPosition()
                && filter.equals(listener.getCurrentFilter());
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(activity).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        holder.bind(filters.get(position));
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            // No payload means a full bind through the two-argument method.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheck();
        }
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView thumb;
        private final TextView name;
        private final View selected;
        private Filter filter;

        FilterHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.filterThumb);
            name = itemView.findViewById(R.id.filterName);
            selected = itemView.findViewById(R.id.filterSelected);
            itemView.setOnClickListener(this);
        }

        void bind(Filter filter) {
            this.filter = filter;
            thumb.setImageResource(filter.getThumbRes());
            name.setText(filter.getName());
            refreshCheck();
        }

        void refreshCheck() {
            // The null check covers a holder refreshed before its first bind.
            selected.setVisibility(filter != null && isSelected(filter) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (isSelected(filter)) {
                // The original filter never gets a strength bar.
                if (!filter.equals(filterConfig.getOriginalFilter())) {
                    listener.showSeekBar();
                }
                return;
            }
            // The set is changed before the filter so the current set and the open set agree when
            // the marks are redrawn.
            listener.onFilterSetChanged(listener.getFilterSetOpenPosition());
            listener.onFilterSelected(filter);
            refreshSelection();
        }
    }
}
