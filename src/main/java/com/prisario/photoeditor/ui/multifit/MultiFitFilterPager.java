/*
 * Builds a two-level filter picker for the multi-fit screen. A horizontal strip lists filter sets,
 * and PanelAnimator swaps it for a strip of the filters inside the opened set. Picking a filter or
 * releasing the strength bar updates currentFilter, writes it with the selected set index into the
 * shared MultiFitConfigure, and asks the activity to redraw. Two indexes are kept apart:
 * mFilterSetPosition is the set the applied filter belongs to, and mFilterSetOpenPosition is the
 * set being browsed. The constructor must run initView before refreshData, because refreshData
 * uses both adapters and the seek bar.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.AccountManager;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import util.PanelAnimator;
import effect.Filter;
import decoration.GridSpaceDecoration;
import decoration.SpaceItemDecoration;
import configure.MultiFitConfigure;
import config.FilterConfig;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;

public class MultiFitFilterPager extends BasePagerItem implements View.OnClickListener {
	private MultiFitActivity activity;
	private RecyclerView mFilterSetRecyclerView;
	private FilterAdapter filterAdapter;
	private FilterConfig filterConfig;
	private TextView tvProgress;
	private LinearLayout layoutSeekBar;
	private FilterSeekBar seekBarFilter;
	private Filter currentFilter;
	private FrameLayout filterLayout;
	private RecyclerView mFilterRecyclerView;
	private FilterSetAdapter mFilterSetAdapter;
	private int mFilterSetPosition;
	private int mFilterSetOpenPosition;
	private MultiFitConfigure multiFitConfigure;

	public MultiFitFilterPager(MultiFitActivity activity, MultiFitConfigure multiFitConfigure) {
		super(activity);
		this.activity = activity;
		this.multiFitConfigure = multiFitConfigure;
		this.filterConfig = AccountManager.getInstance().getFilterConfig();
		initView();
		refreshData();
	}

	private void initView() {
		mContentView = mActivity.getLayoutInflater().inflate(IdTableFirst.layoutFilterPager, null);
		// The seek bar layout is looked up in the activity's view tree, not in mContentView. Its
		// child 0 must be the FilterSeekBar and child 1 the label, or these casts fail.
		layoutSeekBar = mActivity.findViewById(ResourceIds.filterSeekBarLayout);
		tvProgress = (TextView) layoutSeekBar.getChildAt(1);
		seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
		seekBarFilter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The filter is pushed to the configure and the bitmap is redrawn only when the
				// drag ends. onProgressChanged just stores progress on currentFilter, so a drag
				// from 100 to 40 renders once rather than sixty times.
				multiFitConfigure.setFilter(currentFilter, mFilterSetPosition);
				activity.refreshBitmap();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tvProgress.setText(String.valueOf(progress));
				// currentFilter is already non-null here, because refreshData runs in the
				// constructor before any drag can happen.
				currentFilter.setProgress(progress);
			}
		});
		mFilterSetRecyclerView = mContentView.findViewById(ResourceIds.filterSetRecyclerView);
		int space = DensityUtils.dp2px(mActivity, 2);
		mFilterSetRecyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
		mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		mFilterSetAdapter = new FilterSetAdapter(mActivity, filterConfig, new FilterSetAdapter.FilterSetListener() {
			@Override
			public int getSelectedPosition() {
				return mFilterSetPosition;
			}

			@Override
			public void clearSelection() {
				// Clearing resets the applied set index to 0, switches to the original filter and
				// applies it at once.
				mFilterSetPosition = 0;
				currentFilter = filterConfig.getOriginalFilter();
				multiFitConfigure.setFilter(currentFilter, mFilterSetPosition);
				activity.refreshBitmap();
			}

			@Override
			public void onItemSelected(int position) {
				// Opening a set only changes what is browsed. mFilterSetPosition stays as it was
				// until onFilterSetChanged runs, so the strip keeps marking the set the applied
				// filter came from.
				mFilterSetOpenPosition = position;
				filterAdapter.setFilters(filterConfig.getFilters(mFilterSetOpenPosition));
				// The list contents were just replaced, so it is scrolled back to the first
				// filter.
				mFilterRecyclerView.scrollToPosition(0);
				PanelAnimator.toggle(mFilterSetRecyclerView, filterLayout);
			}
		}
		);
		mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);
		filterLayout = mContentView.findViewById(ResourceIds.filterLayout);
		mFilterRecyclerView = mContentView.findViewById(ResourceIds.filterRecyclerView);
		mFilterRecyclerView.addItemDecoration(new GridSpaceDecoration(space, true, false, space, space, DensityUtils.dp2px(mActivity, 56)));
		mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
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
				// Selections are dropped when isVisible(0) is false or the filter panel is not on
				// screen.
				if (!isVisible(0) || !filterLayout.isShown()) {
					return;
				}
				currentFilter = filter;
				// Each newly picked filter starts at full strength 100. The bar and label are then
				// synced to it before it is applied.
				currentFilter.setProgress(100);
				showSeekBarLayout(true);
				seekBarFilter.setProgress(currentFilter.getProgress());
				tvProgress.setText(String.valueOf(currentFilter.getProgress()));
				multiFitConfigure.setFilter(currentFilter, mFilterSetPosition);
				activity.refreshBitmap();
			}

			@Override
			public int getFilterSetOpenPosition() {
				return mFilterSetOpenPosition;
			}

			@Override
			public void onFilterSetChanged(int position) {
				mFilterSetPosition = position;
				mFilterSetAdapter.refreshChecked();
			}

			@Override
			public void showSeekBar() {
				showSeekBarLayout(true);
			}
		});
		mFilterRecyclerView.setAdapter(filterAdapter);
		mContentView.findViewById(ResourceIds.btnFilterBack).setOnClickListener(this);
	}

	@Override
	public boolean onBackPressed() {
		// When the filter list is open, back slides the set strip back in, hides the bar and
		// returns true to consume the event. Otherwise it returns false so the caller handles
		// back.
		if (filterLayout.getVisibility() == View.VISIBLE) {
			PanelAnimator.toggle(mFilterSetRecyclerView, filterLayout);
			showSeekBarLayout(false);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public void refreshData() {
		// This falls back to the original filter when the configure holds none, so currentFilter
		// is never null for showSeekBarLayout and the listeners.
		currentFilter = multiFitConfigure.getFilter() == null ? filterConfig.getOriginalFilter() : multiFitConfigure.getFilter();
		mFilterSetPosition = multiFitConfigure.getFilterSetPosition();
		mFilterSetAdapter.refreshChecked();
		filterAdapter.refreshSelection();
		showSeekBarLayout(false);
	}

	public void showSeekBarLayout(boolean isShow) {
		// The bar shows only when asked and the current filter is not the original. For example,
		// showSeekBarLayout(true) with the original filter still hides it. INVISIBLE keeps the
		// layout's space reserved.
		layoutSeekBar.setVisibility(isShow && !currentFilter.equals(filterConfig.getOriginalFilter()) ? View.VISIBLE : View.INVISIBLE);
	}
}
