/*
 * Keeps three pieces of state: the shown filter, the set that holds it, and the set being browsed.
 * Tapping a set lists that set's filters. Tapping a filter stores the result of its copy(), gives
 * it a starting strength from getStartProgress(), shows the bar and calls apply(). Dragging the
 * bar writes the strength into the shown filter as it moves, but apply() runs only when the drag
 * is released. Clearing the selection goes back to the original filter in set 0. Subclasses supply
 * apply() and may override getStartProgress() or showFilterList().
 */
package com.prisario.photoeditor.ui.editor.filter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.manager.AccountManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import config.FilterConfig;
import effect.Filter;

/**
 * The filter page of a freestyle_filter_menu view: the filter sets, then the open set's filters,
 * and the strength bar of the chosen filter. Shared by the photo editor's filter menu and the
 * overlay's filter bar; each renders the current filter in {@link #apply()}.
 */
public abstract class FilterPanel {
    protected final View view;
    /**
     * Comes from the AccountManager singleton; the original filter and every set's filter list are
     * read from it.
     */
    protected final FilterConfig filterConfig;
    protected final FilterSetAdapter filterSetAdapter;
    protected final FilterAdapter filterAdapter;
    protected final View seekBarLayout;
    protected final FilterSeekBar seekBar;
    private final TextView progressView;
    private final RecyclerView filterSetRecyclerView;
    private final View filterLayout;
    /**
     * Starts as the original filter and goes back to it on clearSelection. The bar's visibility is
     * decided by comparing it with the original.
     */
    protected Filter currentFilter;
    /**
     * Index of the set that holds the chosen filter; both adapters read it through their
     * listeners, and clearing resets it to 0.
     */
    protected int filterSetPosition;
    /**
     * Index of the set whose filters are listed. It can differ from filterSetPosition while the
     * user browses another set without picking from it.
     */
    private int filterSetOpenPosition;

    protected FilterPanel(AppCompatActivity activity, View view) {
        this.view = view;
        filterConfig = AccountManager.getInstance().getFilterConfig();
        currentFilter = filterConfig.getOriginalFilter();
        // Only the filter tab is offered here; the adjust tab is removed from the layout.
        view.findViewById(R.id.filterTabFilter).setSelected(true);
        view.findViewById(R.id.filterTabAdjust).setVisibility(View.GONE);
        view.findViewById(R.id.filterBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterList(false);
            }
        });
        seekBarLayout = view.findViewById(R.id.filterSeekBarLayout);
        seekBar = view.findViewById(R.id.filterSeekBar);
        progressView = view.findViewById(R.id.filterProgress);
        // The label follows every progress change, including ones set in code by showSeekBar. Only
        // user drags change the filter, so showing a filter's strength never alters it.
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                progressView.setText(String.valueOf(progress));
                if (fromUser) {
                    currentFilter.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Rendering waits for the release, so one drag triggers one apply() rather than
                // one per step.
                apply();
            }
        });
        filterSetRecyclerView = view.findViewById(R.id.filterSetRecyclerView);
        filterSetRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        filterSetAdapter = new FilterSetAdapter(activity, filterConfig, new FilterSetAdapter.FilterSetListener() {
            @Override
            public int getSelectedPosition() {
                return filterSetPosition;
            }

            @Override
            public void onItemSelected(int position) {
                // Recorded before the list is filled, so getFilterSetOpenPosition already reports
                // the new set when the adapter asks for it.
                filterSetOpenPosition = position;
                filterAdapter.setFilters(filterConfig.getFilters(position));
                showFilterList(true);
            }

            @Override
            public void clearSelection() {
                // After this, showSeekBar finds the original filter and hides the bar, and apply()
                // renders without a filter.
                filterSetPosition = 0;
                currentFilter = filterConfig.getOriginalFilter();
                showSeekBar();
                apply();
            }
        });
        filterSetRecyclerView.setAdapter(filterSetAdapter);
        filterLayout = view.findViewById(R.id.filterLayout);
        RecyclerView filterRecyclerView = view.findViewById(R.id.filterRecyclerView);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(activity, filterConfig, new FilterAdapter.FilterListener() {
            @Override
            public int getFilterSetPosition() {
                return filterSetPosition;
            }

            @Override
            public int getFilterSetOpenPosition() {
                return filterSetOpenPosition;
            }

            @Override
            public Filter getCurrentFilter() {
                return currentFilter;
            }

            @Override
            public void onFilterSelected(Filter filter) {
                // The new filter's strength comes from getStartProgress(). In the base class that
                // is the bar's current value, so a bar at 60 starts the next pick at 60.
                currentFilter = filter.copy();
                currentFilter.setProgress(getStartProgress());
                showSeekBar();
                apply();
            }

            @Override
            public void onFilterSetChanged(int position) {
                // Refreshing the set list lets it move its check mark to the set that now holds
                // the chosen filter.
                filterSetPosition = position;
                filterSetAdapter.refreshChecked();
            }

            @Override
            public void showSeekBar() {
                FilterPanel.this.showSeekBar();
            }
        });
        filterRecyclerView.setAdapter(filterAdapter);
    }

    /** Renders the current filter. */
    protected abstract void apply();

    /** The strength a newly picked filter starts at: the bar's. */
    protected int getStartProgress() {
        return seekBar.getProgress();
    }

    /**
     * Closes the open set's filters; false when there was nothing to close.
     */
    public boolean onBackPressed() {
        // Back closes the filter list when it is open; otherwise the caller handles back.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            showFilterList(false);
            return true;
        }
        return false;
    }

    /** Shows the open set's filters (with the strength bar of the chosen one), or the sets. */
    protected void showFilterList(boolean show) {
        // Exactly one of the two lists is visible at a time. Hiding the filter list leaves the bar
        // as it is.
        filterLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        filterSetRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) {
            showSeekBar();
        }
    }

    /** The strength bar shows, at the filter's strength, for any filter but the original. */
    protected void showSeekBar() {
        boolean visible = !currentFilter.equals(filterConfig.getOriginalFilter());
        // INVISIBLE rather than GONE keeps the bar's space, so the lists above do not move when it
        // appears.
        seekBarLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            // Set in code, so fromUser is false: only the label updates and the filter is left
            // alone.
            seekBar.setProgress(currentFilter.getProgress());
        }
    }
}
