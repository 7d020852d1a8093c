/*
 * Shows the ratio list and the border bar, and writes both into the activity. The activity keeps
 * the current ratio, and its freestyle view keeps the border as a fraction. The bar maps 0..100
 * linearly onto 0..MAX_BORDER. refreshData() reads both values back from the activity, so the page
 * can be brought in line with changes made elsewhere.
 */
package com.prisario.photoeditor.ui.freestyle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.RatioEntity;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

/**
 * Layout-menu page with the basics of the collage: its aspect ratio and the width of the photo
 * borders.
 */
public class FreestyleBasicPager extends BasePagerItem {
    /** Border width at progress 100, as a fraction of the canvas's shorter side. */
    private static final float MAX_BORDER = 0.06f;

    private final FreestyleActivity activity;
    private final RatioAdapter ratioAdapter;
    private final CustomSeekBar borderSeekBar;

    public FreestyleBasicPager(FreestyleActivity activity) {
        super(activity);
        this.activity = activity;
        mContentView = activity.getLayoutInflater().inflate(R.layout.freestyle_basic_pager, null);
        RecyclerView recyclerView = mContentView.findViewById(R.id.ratioRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        ratioAdapter = new RatioAdapter(activity, RatioEntity.getRatios(activity), new RatioAdapter.RatioListener() {
            @Override
            public boolean isSelected(RatioEntity ratio) {
                // Selection is not kept here; it is read from the activity's current ratio on each
                // check.
                return ratio.equals(FreestyleBasicPager.this.activity.getCurrentRatio());
            }

            @Override
            public void onRatioSelected(RatioEntity ratio) {
                FreestyleBasicPager.this.activity.setRatio(ratio);
            }
        });
        recyclerView.setAdapter(ratioAdapter);
        borderSeekBar = mContentView.findViewById(R.id.borderSeekBar);
        borderSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write a border, so the rounded value set in refreshData is never
                // written back to the view.
                if (fromUser) {
                    // Example: progress 50 gives 50 / 100 × 0.06 = 0.03.
                    FreestyleBasicPager.this.activity.mFreeStyleView.setBorderSize(progress / 100f * MAX_BORDER);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Syncs the ratio marks and the bar position with the current collage before the page is
        // first shown.
        refreshData();
    }

    @Override
    public void refreshData() {
        ratioAdapter.notifyCheckChanged();
        // Inverse of the drag mapping: a border of 0.03 gives 0.03 / 0.06 × 100 = 50. Rounding
        // means a border such as 0.0301 shows as 50.
        borderSeekBar.setProgress(Math.round(activity.mFreeStyleView.getBorderSize() / MAX_BORDER * 100));
    }
}
