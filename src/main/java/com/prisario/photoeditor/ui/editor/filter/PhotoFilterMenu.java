package com.prisario.photoeditor.ui.editor.filter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtils;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import config.FilterConfig;
import effect.Filter;
import executor.TaskExecutor;
import gpuimage.GPUImage;

/**
 * The photo editor's filter menu: the filter sets, their filters and a strength bar, as in the
 * freestyle editor, for the whole photo. Each choice renders the photo as it was when the menu
 * opened through the filter and shows it in the editor.
 */
public class PhotoFilterMenu extends BaseMenu implements View.OnClickListener {
    private final PhotoEditorActivity activity;
    private final FilterConfig filterConfig;
    private final View filterLayout;
    private final RecyclerView filterSetRecyclerView;
    private final View seekBarLayout;
    private final FilterSeekBar seekBar;
    private final TextView progressView;
    private final FilterSetAdapter filterSetAdapter;
    private final FilterAdapter filterAdapter;
    private Bitmap source;
    private Filter currentFilter;
    private int filterSetPosition;
    private int filterSetOpenPosition;

    public PhotoFilterMenu(PhotoEditorActivity activity) {
        super(activity);
        this.activity = activity;
        filterConfig = AccountManager.getInstance().getFilterConfig();
        view.findViewById(R.id.filterMenuHide).setOnClickListener(this);
        view.findViewById(R.id.filterBack).setOnClickListener(this);
        view.findViewById(R.id.filterTabAdjust).setVisibility(View.GONE);
        view.findViewById(R.id.filterTabFilter).setSelected(true);
        seekBarLayout = view.findViewById(R.id.filterSeekBarLayout);
        progressView = view.findViewById(R.id.filterProgress);
        seekBar = view.findViewById(R.id.filterSeekBar);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    currentFilter.setProgress(progress);
                }
                progressView.setText(String.valueOf(progress));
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
                filterSetRecyclerView.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void clearSelection() {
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
                // A new pick starts at full strength.
                currentFilter = filter.copy();
                currentFilter.setProgress(100);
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
                PhotoFilterMenu.this.showSeekBar();
            }
        });
        filterRecyclerView.setAdapter(filterAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.freestyle_filter_menu;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(mActivity, 180f);
    }

    /** Opening starts again from the editor's picture, with no filter chosen. */
    @Override
    public void show() {
        source = activity.getCurrentBitmap();
        currentFilter = filterConfig.getOriginalFilter();
        filterSetPosition = 0;
        filterSetAdapter.refreshChecked();
        filterAdapter.refreshSelection();
        showSeekBar();
    }

    private void showSeekBar() {
        boolean visible = !currentFilter.equals(filterConfig.getOriginalFilter());
        seekBarLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        seekBar.setProgress(currentFilter.getProgress());
        progressView.setText(String.valueOf(currentFilter.getProgress()));
    }

    /** Renders the photo through the current filter (GPUImage) off the main thread and shows it. */
    private void apply() {
        final Bitmap picture = source;
        final Filter filter = currentFilter.copy();
        if (filter.isNeutral()) {
            activity.onBitmapChanged(picture);
            return;
        }
        activity.processing(true);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                GPUImage gpuImage = new GPUImage(activity);
                gpuImage.setImage(picture);
                gpuImage.setFilter(filter.createGPUImageFilter());
                final Bitmap result = gpuImage.getBitmap();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.processing(false);
                        activity.onBitmapChanged(result);
                    }
                });
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        if (filterLayout.getVisibility() == View.VISIBLE) {
            closeFilterList();
            return true;
        }
        return false;
    }

    private void closeFilterList() {
        filterLayout.setVisibility(View.GONE);
        filterSetRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.filterMenuHide) {
            activity.menuManager.dismiss();
        } else {
            closeFilterList();
        }
    }
}
