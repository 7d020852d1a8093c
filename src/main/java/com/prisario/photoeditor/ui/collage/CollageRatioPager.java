/*
 * Shows the ratios in a horizontal list and hands a tapped one to the activity. The checked entry
 * is whichever equals the activity's current ratio, so the list holds no selection of its own.
 */
package com.prisario.photoeditor.ui.collage;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.RatioEntity;

/**
 * Layout-menu page of the collage's aspect ratios.
 */
public class CollageRatioPager extends BasePagerItem {
    private final RatioAdapter adapter;

    public CollageRatioPager(final CollageActivity activity) {
        super(activity);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new RatioAdapter(activity, RatioEntity.getRatios(activity), new RatioAdapter.RatioListener() {
            @Override
            public boolean isSelected(RatioEntity ratio) {
                // Compared with equals, so an entry that is equal but a different object also
                // shows as checked.
                return ratio.equals(activity.getCurrentRatio());
            }

            @Override
            public void onRatioSelected(RatioEntity ratio) {
                activity.setRatio(ratio);
            }
        });
        recyclerView.setAdapter(adapter);
        mContentView = recyclerView;
    }

    @Override
    public void refreshData() {
        // Redraws the check marks from the activity's current ratio.
        adapter.notifyCheckChanged();
    }
}
