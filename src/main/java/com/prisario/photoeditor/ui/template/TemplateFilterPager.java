/*
 * Drives the template editor's filter page, which has three parts: a horizontal row of filter
 * sets, a second horizontal row listing the filters of the set that was opened, and a strength
 * seek bar taken from the activity's layout rather than from this page. Opening a set loads its
 * filters and swaps the two rows through PanelAnimator. Picking a filter, or releasing the seek
 * bar, pushes currentFilter and mFilterSetPosition into the TemplateViewGroup. refreshData reads
 * that state back from the current photo, or from the group when no photo is current. The
 * constructor runs refreshData once, so currentFilter is set before any callback dereferences it.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import res.Ids;
import res.Layouts;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import util.PanelAnimator;

import effect.Filter;

import decoration.GridSpaceDecoration;
import decoration.SpaceItemDecoration;

import config.FilterConfig;

public class TemplateFilterPager extends BasePagerItem implements View.OnClickListener {
    private LinearLayout layoutSeekBar;
    private TextView tvProgress;
    private FilterSeekBar seekBarFilter;
    private RecyclerView mFilterSetRecyclerView;

    /**
     * Index of the set that the applied filter belongs to, as reported through onFilterSetChanged.
     * It is stored with the filter on the group and is the set the set row marks as checked.
     */
    private int mFilterSetPosition;
    private FilterSetAdapter mFilterSetAdapter;

    private FrameLayout filterLayout;
    private RecyclerView mFilterRecyclerView;
    private FilterAdapter filterAdapter;

    private TemplateViewGroup templateViewGroup;
    private Filter currentFilter;
    private TemplateActivity activity;
    private FilterConfig filterConfig;
    /**
     * Index of the set whose filters are listed in the filter row. It can differ from
     * mFilterSetPosition when the user opens one set while the applied filter comes from another.
     */
    private int mFilterSetOpenPosition;

    /**
     * The filter config is read before initView because both adapters are built with it.
     * refreshData runs last because it needs the adapters and the seek bar views.
     */
    public TemplateFilterPager(TemplateActivity activity, TemplateViewGroup templateViewGroup) {
        super(activity);
        this.activity = activity;
        this.templateViewGroup = templateViewGroup;
        filterConfig = AccountManager.getInstance().getFilterConfig();
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(Layouts.template_filter_pager, null);
        // The seek bar row is looked up on the activity, not on mContentView, and its children are
        // used by position: child 0 is the FilterSeekBar and child 1 the label showing its value.
        layoutSeekBar = mActivity.findViewById(Ids.ll_seekbar);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress step only updates the label and the filter object. The template is
                // re-rendered once, when tracking stops.
                tvProgress.setText(String.valueOf(progress));
                currentFilter.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                templateViewGroup.setFilter(currentFilter, mFilterSetPosition);
            }
        });
        mFilterSetRecyclerView = mContentView.findViewById(Ids.filter_set_recycler_view);
        // 2 dp of spacing between items; on a screen with density 3 this is 6 px.
        int space = DensityUtils.dp2px(mActivity, 2);
        mFilterSetRecyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        mFilterSetAdapter = new FilterSetAdapter(mActivity, filterConfig, new FilterSetAdapter.FilterSetListener() {

            @Override
            public int getSelectedPosition() {
                return mFilterSetPosition;
            }

            @Override
            public void onItemSelected(int position) {
                // Opening a set loads its filters into the second row, scrolls that row back to
                // its first item and toggles the panels so that the filter row replaces the set
                // row.
                mFilterSetOpenPosition = position;
                filterAdapter.setFilters(filterConfig.getFilters(mFilterSetOpenPosition));
                mFilterRecyclerView.scrollToPosition(0);
                PanelAnimator.toggle(mFilterSetRecyclerView, filterLayout);
            }

            @Override
            public void clearSelection() {
                // Clearing falls back to set 0 and the config's original filter, and applies them
                // to the group at once.
                mFilterSetPosition = 0;
                currentFilter = filterConfig.getOriginalFilter();
                templateViewGroup.setFilter(currentFilter, mFilterSetPosition);
            }
        });
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);

        filterLayout = mContentView.findViewById(Ids.filter_recycler_view_frame_layout);
        mFilterRecyclerView = mContentView.findViewById(Ids.filter_recycler_view);
        mFilterRecyclerView.addItemDecoration(new GridSpaceDecoration(space, true, false, space, space, DensityUtils.dp2px(mActivity, 56)));
        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(mActivity, filterConfig, new FilterAdapter.FilterListener() {

            @Override
            public int getFilterSetPosition() {
                return mFilterSetPosition;
            }

            @Override
            public int getFilterSetOpenPosition() {
                return mFilterSetOpenPosition;
            }

            @Override
            public Filter getCurrentFilter() {
                return currentFilter;
            }

            @Override
            public void onFilterSelected(Filter filter) {
                // A pick is applied only while isVisible(0) holds and the filter row is on screen;
                // otherwise the callback does nothing.
                if (isVisible(0) && filterLayout.isShown()) {
                    currentFilter = filter;
                    // Every newly picked filter restarts at full strength 100, overwriting any
                    // earlier slider value on that filter object.
                    currentFilter.setProgress(100);
                    showSeekBarLayout(true);
                    seekBarFilter.setProgress(currentFilter.getProgress());
                    tvProgress.setText(String.valueOf(currentFilter.getProgress()));
                    templateViewGroup.setFilter(currentFilter, mFilterSetPosition);
                }
            }

            @Override
            public void onFilterSetChanged(int position) {
                // Records which set the picked filter came from and re-checks the set row so that
                // the mark moves to it.
                mFilterSetPosition = position;
                mFilterSetAdapter.refreshChecked();
            }

            @Override
            public void showSeekBar() {
                showSeekBarLayout(true);
            }
        });
        mFilterRecyclerView.setAdapter(filterAdapter);

        mContentView.findViewById(Ids.iv_home_cancel).setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the filter row is open: it toggles back to the set row,
        // hides the seek bar and returns true. Returning false leaves the back press to the
        // caller.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            PanelAnimator.toggle(mFilterSetRecyclerView, filterLayout);
            showSeekBarLayout(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // The cancel button reuses the back logic, so it closes the filter row and does nothing
        // when the row is already closed.
        onBackPressed();
    }

    @Override
    public void refreshData() {
        TemplatePhoto photo = templateViewGroup.getCurrentPhoto();
        if (photo == null) {
            // A null filter falls back to the original filter, so currentFilter is never null
            // after this method.
            currentFilter = templateViewGroup.getFilter() == null ? filterConfig.getOriginalFilter() : templateViewGroup.getFilter();
            mFilterSetPosition = templateViewGroup.getFilterSetPosition();
        } else {
            currentFilter = photo.getFilter() == null ? filterConfig.getOriginalFilter() : photo.getFilter();
            mFilterSetPosition = photo.getFilterSetPosition();
        }
        mFilterSetAdapter.refreshChecked();
        filterAdapter.refreshSelection();
        // After a refresh the seek bar stays hidden until a filter is picked.
        showSeekBarLayout(false);
    }

    /**
     * 修改seekBar的显示模式
     */
    public void showSeekBarLayout(boolean show) {
        // The bar shows only when asked and the current filter differs from the original filter.
        // INVISIBLE rather than GONE keeps its space in the layout.
        layoutSeekBar.setVisibility(show && !currentFilter.equals(filterConfig.getOriginalFilter()) ? View.VISIBLE : View.INVISIBLE);
    }
}
