/*
 * Edits the adjustment filters, such as hue and color temperature, of the sticker currently
 * selected in a StickerView. refreshData uses the sticker's existing AdjustEffect, or builds a new
 * filter list and group when the sticker has none. Picking a filter in the list sets up the shared
 * seek bar, which lives in the activity's layout, for that filter. Dragging writes each progress
 * value into the selected filter and its label. The group is sent to the sticker only when a drag
 * ends, or when the reset control restores a value that was not the default. filters and
 * filterGroup start null, so refreshData must run before any selection or drag.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adjust.AdjustUtils;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.sticker.BitmapSticker;
import com.welmerix.sticker.StickerView;

import effect.AdjustEffect;
import effect.Filter;

import filter.ColorTemperatureFilter;
import filter.HueFilter;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;

import util.FilterFactory;

import java.util.ArrayList;
import java.util.List;

public class CollageOverlayAdjustPager extends BasePagerItem
        implements OnSeekBarChangeListener {

    public CollageActivity activity;
    public StickerView stickerView;
    public RecyclerView recyclerView;
    public AdjustAdapter adapter;
    public CenterLayoutManager layoutManager;
    /**
     * Index into filters, shared by the selection callback, the seek bar listener and the reset
     * control. refreshData keeps it, so every list it binds must have more than selectedIndex
     * entries.
     */
    public int selectedIndex;
    public List<Filter> filters;
    /**
     * This is the group passed to setAdjustFilter. filters holds the list it was built from or
     * returned.
     */
    public AdjustEffect filterGroup;
    public LinearLayout controlsLayout;
    public FilterSeekBar filterSeekBar;
    public TextView valueText;

    public CollageOverlayAdjustPager(CollageActivity activity, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.stickerView = stickerView;
        initView();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(IdTableFirst.collageOverlayAdjustPager, null);

        // The controls come from the activity, not from mContentView, and are found by child
        // position. Child 0 is the reset control, child 1 the seek bar and child 2 the value
        // label, so the layout must keep that order.
        controlsLayout = activity.findViewById(ResourceIds.adjustSeekBarLayout);
        controlsLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Filter filter = filters.get(selectedIndex);
                // The bar moves and the group is reapplied to the current sticker only when the
                // bar differs from AdjustUtils.getDefaultValue for the selected filter.
                if (filterSeekBar.getProgress() != AdjustUtils.getDefaultValue(filter)) {
                    filterSeekBar.setProgress(AdjustUtils.getDefaultValue(filter));
                    // The sticker is updated here directly, because otherwise only
                    // onStopTrackingTouch sends the group to it.
                    stickerView.setAdjustFilter(activity, stickerView.getCurrentBitmapSticker(), filterGroup);
                }
            }
        });
        valueText = (TextView) controlsLayout.getChildAt(2);

        filterSeekBar = (FilterSeekBar) controlsLayout.getChildAt(1);
        filterSeekBar.setOnSeekBarChangeListener(this);

        recyclerView = mContentView.findViewById(ResourceIds.adjustRecycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdjustAdapter(activity, new AdjustAdapter.OnAdjustSelectListener() {
            @Override
            public void onSelect(int pos, Filter filter) {
                // The index is recorded first, because the seek bar listener and the reset control
                // both read selectedIndex. Hue and color temperature get a gradient track; every
                // other filter gets the plain track.
                selectedIndex = pos;
                int progress = AdjustUtils.getProgress(filter);
                boolean doubleOri = AdjustUtils.isDoubleOri(filter);
                filterSeekBar.setDoubleOri(doubleOri);
                filterSeekBar.setProgress(progress);
                if (filter instanceof HueFilter) {
                    filterSeekBar.setGradientColor(filterSeekBar.getHueColors());
                    filterSeekBar.setType(FilterSeekBar.TYPE_GRADIENT);
                } else if (filter instanceof ColorTemperatureFilter) {
                    filterSeekBar.setGradientColor(filterSeekBar.getColorTemperatureColors());
                    filterSeekBar.setType(FilterSeekBar.TYPE_GRADIENT);
                } else {
                    filterSeekBar.setType(FilterSeekBar.TYPE_NORMAL);
                }
                // Posted, so the scroll runs in a later pass of the UI thread's message loop
                // rather than inside the selection callback.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshData() {
        BitmapSticker bitmapSticker = stickerView.getCurrentBitmapSticker();
        // A sticker with no effect gets a new default filter set. That group is not attached to
        // the sticker until setAdjustFilter runs.
        if (bitmapSticker.getAdjustEffect() == null) {
            filters = FilterFactory.createFilters(activity);
            // This cast requires FilterFactory.createFilters to return an ArrayList.
            filterGroup = new AdjustEffect((ArrayList<Filter>) filters);
        } else {
            filterGroup = bitmapSticker.getAdjustEffect();
            filters = filterGroup.getFilters();
        }

        adapter.setData(filters);

        // Restores the seek bar to the stored value of the filter at the kept selectedIndex.
        Filter filter = filters.get(selectedIndex);
        int progress = AdjustUtils.getProgress(filter);
        boolean doubleOri = AdjustUtils.isDoubleOri(filter);
        filterSeekBar.setDoubleOri(doubleOri);
        filterSeekBar.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Holds this pager's lock while writing the value into the selected filter and refreshing
        // its list item and label. The sticker itself is not touched until onStopTrackingTouch.
        synchronized (this) {
            Filter filter = filters.get(selectedIndex);
            AdjustUtils.setValue(filter, progress);
            adapter.notifyItemChanged(selectedIndex);

            boolean doubleOri = AdjustUtils.isDoubleOri(filter);
            valueText.setText(AdjustUtils.formatValue(progress, doubleOri));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the whole group to the current sticker once per drag, after the last value has
        // been written.
        stickerView.setAdjustFilter(activity, stickerView.getCurrentBitmapSticker(), filterGroup);
    }

    /**
     * Shows or hides the activity-level controls, which sit outside this page's content view.
     */
    public void showSeekBarLayout(boolean visible) {
        controlsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
