/*
 * Lets the user pick a colour filter or tune adjustments for the freestyle canvas, for the
 * selected photo or, with none selected, for the canvas as a whole. open and show first call
 * refreshData, which loads the filter, its set position and the adjustment effect into menu
 * fields. The set list, filter list, adjustment list and strength bar then read and change those
 * fields through their listeners. adjustMode decides which page is visible and which filter the
 * shared bar drives, and apply hands either the colour filter with its set position or the whole
 * adjustment effect back to the canvas.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtils;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.ArrayList;

import collage.FreestylePhoto;
import config.FilterConfig;
import effect.AdjustEffect;
import effect.Filter;
import util.FilterFactory;

/**
 * Filter menu of the freestyle editor, for the selected photo or, with none selected, for all
 * photos. Type 100 opens the colour filters (sets, then their filters, with a strength bar);
 * 101 to 105 open the adjustments at brightness, contrast, saturation, hue or colour temperature.
 */
public class FreestyleFilterMenu extends BaseMenu implements View.OnClickListener {
    /**
     * Type for the colour-filter page; open treats every other value as an adjustment type.
     */
    public static final int TYPE_FILTER = 100;

    private final FreestyleActivity activity;
    private final FreeStyleView freeStyleView;
    private final FilterConfig filterConfig;
    private final View filterPage;
    private final View adjustPage;
    private final RecyclerView filterSetRecyclerView;
    private final View filterLayout;
    private final RecyclerView filterRecyclerView;
    private final View seekBarLayout;
    private final FilterSeekBar seekBar;
    private final TextView progressView;
    private final TextView tabFilter;
    private final TextView tabAdjust;
    private final FilterSetAdapter filterSetAdapter;
    private final FilterAdapter filterAdapter;
    private final AdjustListAdapter adjustAdapter;

    /**
     * Filter the colour page works on; refreshData and clearSelection fall back to the config's
     * original filter, for which showSeekBar hides the bar on this page.
     */
    private Filter currentFilter;
    /**
     * Set index of the applied filter, handed to the canvas with it in apply; clearSelection
     * resets it to 0.
     */
    private int filterSetPosition;
    /**
     * Set whose filters are listed on the second level; it can differ from filterSetPosition while
     * the user browses a set without picking from it.
     */
    private int filterSetOpenPosition;
    /**
     * Adjustments being edited; its filter list is also the data of the adjustment list, and
     * adjustIndex chooses the entry the bar drives.
     */
    private AdjustEffect adjustEffect;
    private int adjustIndex;
    /**
     * Kept while the menu is hidden, so show can restore the page last used.
     */
    private boolean adjustMode;

    public FreestyleFilterMenu(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        filterConfig = AccountManager.getInstance().getFilterConfig();

        view.findViewById(R.id.filterMenuHide).setOnClickListener(this);
        tabFilter = view.findViewById(R.id.filterTabFilter);
        tabAdjust = view.findViewById(R.id.filterTabAdjust);
        tabFilter.setOnClickListener(this);
        tabAdjust.setOnClickListener(this);
        filterPage = view.findViewById(R.id.filterPage);
        adjustPage = view.findViewById(R.id.adjustPage);

        seekBarLayout = view.findViewById(R.id.filterSeekBarLayout);
        seekBar = view.findViewById(R.id.filterSeekBar);
        progressView = view.findViewById(R.id.filterProgress);
        // One bar serves both pages; getSeekBarFilter decides on each call which filter it drives.
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                Filter filter = getSeekBarFilter();
                // Only user drags write the progress, so a programmatic setProgress that reaches
                // this callback changes only the label.
                if (filter != null && fromUser) {
                    filter.setProgress(progress);
                }
                showProgress(filter, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The canvas is updated once per drag, when the finger lifts, not on every step.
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
                // Opening a set swaps the set list for its filters; filterSetPosition changes only
                // through onFilterSetChanged.
                filterSetOpenPosition = position;
                filterAdapter.setFilters(filterConfig.getFilters(position));
                filterRecyclerView.scrollToPosition(0);
                filterSetRecyclerView.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void clearSelection() {
                // Clearing falls back to set 0 and the original filter and applies them at once;
                // showSeekBar then hides the bar, since on this page it never shows for the
                // original filter.
                filterSetPosition = 0;
                currentFilter = filterConfig.getOriginalFilter();
                FreestyleFilterMenu.this.freeStyleView.setFilter(currentFilter, filterSetPosition);
                showSeekBar(false);
            }
        });
        filterSetRecyclerView.setAdapter(filterSetAdapter);

        filterLayout = view.findViewById(R.id.filterLayout);
        view.findViewById(R.id.filterBack).setOnClickListener(this);
        filterRecyclerView = view.findViewById(R.id.filterRecyclerView);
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
                // A new pick starts at full strength.
                currentFilter = filter.copy();
                currentFilter.setProgress(100);
                // The bar is shown before apply, so it reads the new pick's progress of 100.
                FreestyleFilterMenu.this.showSeekBar(true);
                apply();
            }

            @Override
            public void onFilterSetChanged(int position) {
                // The filter list reports which set the chosen filter belongs to; the set list
                // redraws its check mark from filterSetPosition.
                filterSetPosition = position;
                filterSetAdapter.refreshChecked();
            }

            @Override
            public void showSeekBar() {
                FreestyleFilterMenu.this.showSeekBar(true);
            }
        });
        filterRecyclerView.setAdapter(filterAdapter);

        // The adjustment page view is itself the RecyclerView.
        RecyclerView adjustRecyclerView = view.findViewById(R.id.adjustPage);
        adjustRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adjustAdapter = new AdjustListAdapter();
        adjustRecyclerView.setAdapter(adjustAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.freestyle_filter_menu;
    }

    @Override
    public int getHeight() {
        // Menu height is 180 dp, converted to pixels for the screen density.
        return DensityUtils.dp2px(mActivity, 180f);
    }

    /**
     * 100 colour filters; 101..105 the adjustment at index type - 101.
     */
    public void open(int type) {
        // Data is read again before the page switch, so the bar shows the values of the current
        // photo.
        refreshData();
        if (type == TYPE_FILTER) {
            setAdjustMode(false);
        } else {
            // Maps the type to an adjustment index: 103 gives 103 - 100 - 1 = 2, the third
            // adjustment; the clamp keeps the result within 0..n-1 for n adjustments, so 99 maps
            // to 0 and any type past the list maps to n - 1.
            adjustIndex = Math.max(0, Math.min(adjustEffect.getFilters().size() - 1, type - TYPE_FILTER - 1));
            setAdjustMode(true);
        }
    }

    @Override
    public void show() {
        refreshData();
        // Reopening keeps the page last used rather than resetting to the filters.
        setAdjustMode(adjustMode);
    }

    /**
     * Reads the filter and adjustments of the selected photo, or of the whole collage.
     */
    private void refreshData() {
        FreestylePhoto photo = freeStyleView.getCurrentPhoto();
        // The selected photo's settings come first; with no photo, the canvas-wide values are
        // edited.
        Filter filter = photo != null ? photo.getFilter() : freeStyleView.getFilter();
        filterSetPosition = photo != null ? photo.getFilterSetPosition() : freeStyleView.getFilterSetPosition();
        // A missing filter becomes the config's original filter.
        currentFilter = filter == null ? filterConfig.getOriginalFilter() : filter.copy();
        AdjustEffect effect = photo != null ? photo.getAdjustEffect() : freeStyleView.getAdjustEffect();
        // With no saved effect, a new one is built from FilterFactory's filter list.
        adjustEffect = effect != null ? effect.copy()
                : new AdjustEffect(new ArrayList<>(FilterFactory.createFilters(activity)));
        // All three lists redraw, so their selection marks follow the values just read.
        filterSetAdapter.refreshChecked();
        filterAdapter.refreshSelection();
        adjustAdapter.notifyDataSetChanged();
    }

    private void setAdjustMode(boolean adjust) {
        adjustMode = adjust;
        tabFilter.setSelected(!adjust);
        tabAdjust.setSelected(adjust);
        filterPage.setVisibility(adjust ? View.GONE : View.VISIBLE);
        adjustPage.setVisibility(adjust ? View.VISIBLE : View.GONE);
        adjustAdapter.notifyDataSetChanged();
        // On the filter page the bar shows only while a set is open, that is while the filter list
        // is visible.
        showSeekBar(adjust || filterLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * The filter the strength bar is for: the selected adjustment, or the current colour filter.
     */
    private Filter getSeekBarFilter() {
        if (adjustMode) {
            // adjustIndex stays within the list through open's clamp and the bound positions of
            // the rows.
            return adjustEffect.getFilters().get(adjustIndex);
        }
        return currentFilter;
    }

    private void showSeekBar(boolean show) {
        Filter filter = getSeekBarFilter();
        // In adjust mode every entry gets the bar; on the filter page the original filter does
        // not. INVISIBLE keeps the row's space, so the layout does not shift.
        boolean visible = show && filter != null && (adjustMode || !filter.equals(filterConfig.getOriginalFilter()));
        seekBarLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            seekBar.setProgress(filter.getProgress());
            showProgress(filter, filter.getProgress());
        }
    }

    private void showProgress(Filter filter, int progress) {
        // Two-way filters show progress around zero, (progress - 50) * 2: 50 reads 0, 75 reads 50
        // and 0 reads -100; other filters show the raw value.
        int shown = filter != null && filter.isTwoWay() ? (progress - 50) * 2 : progress;
        progressView.setText(String.valueOf(shown));
    }

    /**
     * Hands the current filter or adjustments to the canvas.
     */
    private void apply() {
        // Only the active page's values are handed over; the other page's edits stay in the menu
        // fields until that page applies them.
        if (adjustMode) {
            freeStyleView.setAdjustEffect(adjustEffect);
        } else {
            freeStyleView.setFilter(currentFilter, filterSetPosition);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first returns from a filter list to the set list; false leaves the back press to
        // the caller.
        if (!adjustMode && filterLayout.getVisibility() == View.VISIBLE) {
            closeFilterList();
            return true;
        }
        return false;
    }

    private void closeFilterList() {
        filterLayout.setVisibility(View.GONE);
        filterSetRecyclerView.setVisibility(View.VISIBLE);
        // The set list has no bar, so it is hidden on the way back.
        showSeekBar(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.filterMenuHide) {
            activity.hideMenu();
        } else if (id == R.id.filterBack) {
            closeFilterList();
        } else if (id == R.id.filterTabFilter) {
            setAdjustMode(false);
        } else if (id == R.id.filterTabAdjust) {
            setAdjustMode(true);
        }
    }

    /**
     * Lists the adjustment effect's filters; it has no rows until refreshData has set
     * adjustEffect.
     */
    private class AdjustListAdapter extends RecyclerView.Adapter<AdjustHolder> {
        @Override
        public AdjustHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AdjustHolder(LayoutInflater.from(activity).inflate(R.layout.item_filter, parent, false));
        }

        @Override
        public void onBindViewHolder(AdjustHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return adjustEffect == null ? 0 : adjustEffect.getFilters().size();
        }
    }

    private class AdjustHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView thumb;
        private final TextView name;
        private final View selected;
        /**
         * Position bound last, read on a tap to choose the adjustment.
         */
        private int position;

        AdjustHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.filterThumb);
            name = itemView.findViewById(R.id.filterName);
            selected = itemView.findViewById(R.id.filterSelected);
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            this.position = position;
            Filter filter = adjustEffect.getFilters().get(position);
            thumb.setImageResource(filter.getThumbRes());
            name.setText(filter.getName());
            // Only the row at adjustIndex shows the selection mark.
            selected.setVisibility(position == adjustIndex ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Choosing an adjustment only moves the bar to it; nothing is applied until a drag
            // ends. The full redraw clears the old row's mark.
            adjustIndex = position;
            adjustAdapter.notifyDataSetChanged();
            showSeekBar(true);
        }
    }
}
