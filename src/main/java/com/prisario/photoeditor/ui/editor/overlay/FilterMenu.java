package com.prisario.photoeditor.ui.editor.overlay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtils;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.manager.AccountManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.sticker.BitmapSticker;
import com.welmerix.sticker.StickerView;

import config.FilterConfig;
import effect.Filter;

/**
 * The overlay's filter bar: the filter sets, then the open set's filters, and the strength of
 * the chosen filter, rendered onto the overlay photo. Its hide button backs out like the back key.
 */
public class FilterMenu implements View.OnClickListener {
    private final PhotoEditorActivity activity;
    private final StickerView stickerView;
    private final FilterConfig filterConfig;
    private final View view;
    private final RecyclerView filterSetRecyclerView;
    private final View filterLayout;
    private final View seekBarLayout;
    private final FilterSeekBar seekBar;
    private final TextView progressView;
    private final FilterSetAdapter filterSetAdapter;
    private final FilterAdapter filterAdapter;
    private Filter currentFilter;
    private int filterSetPosition;
    private int filterSetOpenPosition;

    public FilterMenu(final PhotoEditorActivity activity, View rootView, StickerView stickerView) {
        this.activity = activity;
        this.stickerView = stickerView;
        filterConfig = AccountManager.getInstance().getFilterConfig();
        currentFilter = filterConfig.getOriginalFilter();
        ViewGroup container = rootView.findViewById(R.id.overlayMenuContainer);
        view = LayoutInflater.from(activity).inflate(R.layout.freestyle_filter_menu, container, false);
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(activity, 180)));
        view.setClickable(true);
        view.findViewById(R.id.filterTabFilter).setSelected(true);
        view.findViewById(R.id.filterTabAdjust).setVisibility(View.GONE);
        view.findViewById(R.id.filterMenuHide).setOnClickListener(this);
        view.findViewById(R.id.filterBack).setOnClickListener(this);
        seekBarLayout = view.findViewById(R.id.filterSeekBarLayout);
        seekBar = view.findViewById(R.id.filterSeekBar);
        progressView = view.findViewById(R.id.filterProgress);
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
                filterSetOpenPosition = position;
                filterAdapter.setFilters(filterConfig.getFilters(position));
                showFilterList(true);
            }

            @Override
            public void clearSelection() {
                filterSetPosition = 0;
                currentFilter = filterConfig.getOriginalFilter();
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
                currentFilter = filter.copy();
                currentFilter.setProgress(seekBar.getProgress());
                showSeekBar();
                apply();
            }

            @Override
            public void onFilterSetChanged(int position) {
                filterSetPosition = position;
                filterSetAdapter.refreshChecked();
            }

            @Override
            public void showSeekBar() {
                FilterMenu.this.showSeekBar();
            }
        });
        filterRecyclerView.setAdapter(filterAdapter);
    }

    /**
     * Opens at the filter sets; a filter picked next starts at the given strength (0..100).
     */
    public void open(int alpha) {
        seekBar.setProgress(alpha);
        showFilterList(false);
    }

    public void show(boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isShow() {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Closes the open set's filters; false when there was nothing to close.
     */
    public boolean onBackPressed() {
        if (filterLayout.getVisibility() == View.VISIBLE) {
            showFilterList(false);
            return true;
        }
        return false;
    }

    private void showFilterList(boolean show) {
        filterLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        filterSetRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) {
            showSeekBar();
        } else {
            seekBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showSeekBar() {
        boolean visible = !currentFilter.equals(filterConfig.getOriginalFilter());
        seekBarLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            seekBar.setProgress(currentFilter.getProgress());
        }
    }

    private void apply() {
        BitmapSticker sticker = (BitmapSticker) stickerView.getStickers().get(0);
        stickerView.setFilter(activity, sticker, currentFilter, currentFilter.getProgress());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.filterBack) {
            showFilterList(false);
        } else {
            activity.onBackPressed();
        }
    }
}
