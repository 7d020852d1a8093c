/*
 * Builds the collage filter page, where a horizontal list of filter sets opens a second horizontal
 * list holding that set's filters. Picking a filter applies it to the collage view at full
 * strength and shows a strength seek bar. Both adapters read and write this page's state
 * (currentFilter, mFilterSetPosition, mFilterSetOpenPosition) through their listener callbacks.
 * refreshData reloads that state from the selected photo, or from the whole collage when no photo
 * is selected. Back press and the back button collapse the filter list back to the set list.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.PanelAnimator;
import config.FilterConfig;
import decoration.GridSpaceDecoration;
import decoration.SpaceItemDecoration;
import effect.Filter;
import app.ids.IdTableFirst;
import app.ids.ResourceIds;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.view.collage.CollageView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

/**
 * 拼图滤镜页面
 */
public class CollageFilterPager extends BasePagerItem implements View.OnClickListener {
    /**
     * Belongs to the activity layout, not mContentView. Child 0 must be the FilterSeekBar and
     * child 1 the progress TextView, or the casts in initView fail.
     */
    private LinearLayout layoutSeekBar;
    private TextView tvProgress;
    private FilterSeekBar seekBarFilter;
    private FrameLayout filterLayout;
    private FilterAdapter filterAdapter;
    /**
     * Filter being edited. It is set by refreshData, clearSelection and onFilterSelected, and the
     * seek bar listener and showSeekBarLayout use it without null checks.
     */
    private Filter currentFilter;

    private FilterConfig filterConfig;
    private FilterSetAdapter mFilterSetAdapter;
    private RecyclerView mFilterSetRecyclerView;
    private RecyclerView mFilterRecyclerView;
    /**
     * Index of the set holding the applied filter. It is passed with the filter to
     * collageView.setFilter and reset to 0 by clearSelection.
     */
    private int mFilterSetPosition;
    /**
     * Index of the set whose filters are listed right now. It can differ from mFilterSetPosition
     * while the user browses a set without picking from it.
     */
    private int mFilterSetOpenPosition;
    private CollageView collageView;
    private CollageActivity activity;

    /**
     * initView must run before refreshData, because refreshData calls into both adapters and
     * showSeekBarLayout.
     */
    public CollageFilterPager(CollageActivity collageActivity, CollageView collageView) {
        super(collageActivity);
        activity = collageActivity;
        this.collageView = collageView;
        filterConfig = AccountManager.getInstance().getFilterConfig();
        initView();
        refreshData();
    }

    private void initView() {
        // Inflated without a parent view; the seek bar is not inside this content view.
        mContentView = mActivity.getLayoutInflater().inflate(IdTableFirst.layout_collage_filter, null);

        // Looked up through mActivity because the seek bar layout sits in the activity's own
        // layout.
        layoutSeekBar = mActivity.findViewById(ResourceIds.layout_seek_bar);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                // The progress is written into the filter on every move, but collageView.setFilter
                // is only called in onStopTrackingTouch.
                currentFilter.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                collageView.setFilter(currentFilter, mFilterSetPosition);
            }
        });

        mFilterSetRecyclerView = mContentView.findViewById(ResourceIds.filter_set_recycler_view);
        // 2dp spacing between filter set items.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DensityUtils.dp2px(mActivity, 2), true, false, DensityUtils.dp2px(mActivity, 2), DensityUtils.dp2px(mActivity, 2));
        mFilterSetRecyclerView.addItemDecoration(spaceItemDecoration);
        mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        mFilterSetAdapter = new FilterSetAdapter(mActivity, filterConfig, new FilterSetAdapter.FilterSetListener() {
            @Override
            public int getSelectedPosition() {
                return mFilterSetPosition;
            }

            @Override
            public void clearSelection() {
                // Clearing the selection resets to set 0 with the original filter and applies it
                // to the collage at once.
                mFilterSetPosition = 0;
                currentFilter = filterConfig.getOriginalFilter();
                collageView.setFilter(currentFilter, mFilterSetPosition);
            }

            @Override
            public void onItemSelected(int position) {
                // Opening a set only changes which filters are listed. The applied filter stays
                // the same until one is picked.
                mFilterSetOpenPosition = position;
                filterAdapter.setFilters(filterConfig.getFilters(position));
                mFilterRecyclerView.scrollToPosition(0);
                PanelAnimator.toggle(mFilterSetRecyclerView, filterLayout);
            }
        });
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);
        filterLayout = mContentView.findViewById(ResourceIds.filter_layout);
        mFilterRecyclerView = mContentView.findViewById(ResourceIds.filter_recycler_view);
        mFilterRecyclerView.addItemDecoration(new GridSpaceDecoration(DensityUtils.dp2px(mActivity, 2), true, false, DensityUtils.dp2px(mActivity, 2),
                DensityUtils.dp2px(mActivity, 2), DensityUtils.dp2px(mActivity, 56)));
        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(mActivity, filterConfig, new FilterAdapter.FilterListener() {
            @Override
            public int getFilterSetPosition() {
                return mFilterSetPosition;
            }

            @Override
            public Filter getCurrentFilter() {
                return currentFilter;
            }

            @Override
            public void onFilterSelected(Filter filter) {
                // Selections are ignored unless the isVisible(0) check passes and the filter panel
                // is on screen.
                if (isVisible(0) && filterLayout.isShown()) {
                    currentFilter = filter;
                    // Each selection resets strength to 100, so picking the same filter again
                    // drops any earlier seek bar adjustment.
                    currentFilter.setProgress(100);
                    showSeekBarLayout(true);
                    seekBarFilter.setProgress(currentFilter.getProgress());
                    tvProgress.setText(String.valueOf(currentFilter.getProgress()));
                    collageView.setFilter(currentFilter, mFilterSetPosition);
                }
            }

            @Override
            public int getFilterSetOpenPosition() {
                return mFilterSetOpenPosition;
            }

            @Override
            public void onFilterSetChanged(int position) {
                // Marks the set holding the applied filter and redraws the set list's checked
                // state.
                mFilterSetPosition = position;
                mFilterSetAdapter.refreshChecked();
            }

            @Override
            public void showSeekBar() {
                showSeekBarLayout(true);
            }
        });
        mFilterRecyclerView.setAdapter(filterAdapter);

        mContentView.findViewById(ResourceIds.filter_back).setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed (returns true) only while the filter panel is open. Otherwise it
        // returns false and the press is left for the caller.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            PanelAnimator.toggle(mFilterSetRecyclerView, filterLayout);
            showSeekBarLayout(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The on-screen back button acts like a back press; the return value is not needed here.
        onBackPressed();
    }

    @Override
    public void refreshData() {
        // A selected photo's own filter and set take precedence. A null filter falls back to the
        // original filter in both branches.
        CollagePhoto collagePhoto = collageView.getCurrentPhoto();
        if (collagePhoto == null) {
            currentFilter = collageView.getFilter() == null ? filterConfig.getOriginalFilter() : collageView.getFilter();
            mFilterSetPosition = collageView.getFilterSetPosition();
        } else {
            currentFilter = collagePhoto.getFilter() == null ? filterConfig.getOriginalFilter() : collagePhoto.getFilter();
            mFilterSetPosition = collagePhoto.getFilterSetPosition();
        }

        // The adapters read selection state through their listeners, so they are refreshed after
        // the state is set.
        mFilterSetAdapter.refreshChecked();
        filterAdapter.refreshSelection();
        // Each refresh starts with the seek bar hidden.
        showSeekBarLayout(false);
    }

    public void showSeekBarLayout(boolean show) {
        // The seek bar shows only when show is true and the current filter is not equal to the
        // original filter. For example, showSeekBarLayout(true) with the original filter gives
        // INVISIBLE, which keeps the bar's layout space.
        layoutSeekBar.setVisibility((show && !currentFilter.equals(filterConfig.getOriginalFilter()) ? View.VISIBLE : View.INVISIBLE));
    }
}
