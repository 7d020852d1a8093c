/*
 * Runs a pager page of adjustment filters in a horizontal list, together with a seek bar found in
 * the activity's layout. refreshData picks the AdjustEffect to edit: the current photo's, else the
 * view group's, else a new one built from FilterFactory's filters. Picking a filter sets up the
 * seek bar for it. Dragging writes each value into the selected filter and updates its label, and
 * the effect reaches the view group when the drag ends or the reset child is tapped.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import filter.ColorTemperatureFilter;
import filter.HueFilter;

import effect.AdjustEffect;
import effect.Filter;

import adjust.AdjustUtils;

import util.FilterFactory;

import app.ids.Ids;
import app.ids.Layouts;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdjustPager extends BasePagerItem implements OnSeekBarChangeListener {
    public LinearLayout seekBarLayout;
    /**
     * Index into filters; it starts at 0 and is kept through refreshData, so the same filter stays
     * selected after the photo changes.
     */
    public int selectedIndex;
    public TextView progressText;
    public FilterSeekBar seekBar;
    /**
     * Raw list of Filter objects, cast on each access.
     */
    public List filters;
    public AdjustEffect adjustEffect;
    public RecyclerView recyclerView;
    public CenterLayoutManager layoutManager;
    public AdjustAdapter adapter;
    public TemplateActivity templateActivity;
    public TemplateViewGroup templateViewGroup;

    public TemplateAdjustPager(TemplateActivity activity, TemplateViewGroup viewGroup) {
        super(activity);
        this.templateActivity = activity;
        this.templateViewGroup = viewGroup;
        initView();
        refreshData();
    }

    private void initView() {
        this.mContentView = this.mActivity.getLayoutInflater().inflate(Layouts.adds_template_adjust_pager, null);
        // Looked up in the activity, not in this page's inflated content view.
        this.seekBarLayout = this.mActivity.findViewById(Ids.seek_bar_layout);
        // the first child resets the current filter to its default progress
        this.seekBarLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Filter filter = (Filter) filters.get(selectedIndex);
                int defaultProgress = AdjustUtils.getDefaultValue(filter);
                // Resets only when the progress differs, and pushes the effect at once because no
                // touch-stop event follows a programmatic change.
                if (seekBar.getProgress() != defaultProgress) {
                    seekBar.setProgress(defaultProgress);
                    templateViewGroup.setAdjustFilter(adjustEffect);
                }
            }
        });
        // The layout's children are taken by position: 0 is the reset control, 1 the seek bar and
        // 2 the value text.
        this.progressText = (TextView) this.seekBarLayout.getChildAt(2);
        this.seekBar = (FilterSeekBar) this.seekBarLayout.getChildAt(1);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.recyclerView = this.mContentView.findViewById(Ids.rv_effect);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new CenterLayoutManager(this.mActivity, RecyclerView.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new AdjustAdapter(this.mActivity, new AdjustAdapter.OnAdjustSelectListener() {

            @Override
            public void onSelect(int index, Filter filter) {
                selectedIndex = index;
                int progress = AdjustUtils.getProgress(filter);
                boolean isDoubleOri = AdjustUtils.isDoubleOri(filter);
                // Double-origin filters get a seek bar centred on its middle before the progress
                // is set.
                seekBar.setDoubleOri(isDoubleOri);
                seekBar.setProgress(progress);
                // Hue and color temperature get a gradient track in their own colors; every other
                // filter uses the plain track.
                if (filter instanceof HueFilter) {
                    seekBar.setGradientColor(seekBar.getHueColors());
                    seekBar.setType(FilterSeekBar.TYPE_GRADIENT);
                } else if (filter instanceof ColorTemperatureFilter) {
                    seekBar.setGradientColor(seekBar.getColorTemperatureColors());
                    seekBar.setType(FilterSeekBar.TYPE_GRADIENT);
                } else {
                    seekBar.setType(FilterSeekBar.TYPE_NORMAL);
                }
                // Posting lets the scroll run after pending layout, so the chosen item is centred.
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
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Writes the new value into the selected filter and redraws only that item; the rendered
        // template changes in onStopTrackingTouch.
        synchronized (this) {
            Filter filter = (Filter) filters.get(selectedIndex);
            AdjustUtils.setValue(filter, progress);
            adapter.notifyItemChanged(selectedIndex);
            boolean isDoubleOri = AdjustUtils.isDoubleOri(filter);
            this.progressText.setText(AdjustUtils.formatValue(progress, isDoubleOri));
        }
    }

    @Override
    public void refreshData() {
        // The current photo's effect comes first, then the view group's, and only then a new
        // effect built from factory filters.
        TemplatePhoto photo = this.templateViewGroup.getCurrentPhoto();
        if (photo == null) {
            if (this.templateViewGroup.getAdjustFilter() != null) {
                this.adjustEffect = this.templateViewGroup.getAdjustFilter();
                this.filters = this.adjustEffect.getFilters();
            } else {
                this.filters = FilterFactory.createFilters(this.mActivity);
                this.adjustEffect = new AdjustEffect((ArrayList) this.filters);
            }
        } else if (photo.getAdjustFilter() != null) {
            this.adjustEffect = photo.getAdjustFilter();
            this.filters = this.adjustEffect.getFilters();
        } else {
            this.filters = FilterFactory.createFilters(this.mActivity);
            this.adjustEffect = new AdjustEffect((ArrayList) this.filters);
        }
        this.adapter.setData(this.filters);
        // Reads filters at the kept selectedIndex, so the new list must be at least that long.
        Filter filter = (Filter) this.filters.get(this.selectedIndex);
        int progress = AdjustUtils.getProgress(filter);
        boolean isDoubleOri = AdjustUtils.isDoubleOri(filter);
        this.progressText.setText(AdjustUtils.formatValue(progress, isDoubleOri));
        this.seekBar.setDoubleOri(isDoubleOri);
        this.seekBar.setProgress(progress);
    }

    public void showSeekBarLayout(boolean showSeekBarLayout) {
        int visibility;
        if (showSeekBarLayout) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        this.seekBarLayout.setVisibility(visibility);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Hands the edited effect to the view group once, when the finger lifts, rather than on
        // every progress step.
        this.templateViewGroup.setAdjustFilter(this.adjustEffect);
    }
}
