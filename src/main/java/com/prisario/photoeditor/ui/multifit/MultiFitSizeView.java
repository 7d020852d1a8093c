/*
 * Builds the size panel: a horizontal list of aspect ratios whose choice is kept in
 * MultiFitConfigure. The adapter asks isSelected for each entry to mark the current one, and calls
 * onRatioSelected on a tap, which stores width / height and asks the activity to rescale.
 */
package com.prisario.photoeditor.ui.multifit;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.entity.RatioEntity;

import java.util.List;

import configure.MultiFitConfigure;

/**
 * Size panel of the fit menu: the ratio of the common canvas.
 */
public class MultiFitSizeView extends MultiFitFitPanel {

    public MultiFitSizeView(final MultiFitActivity activity, final MultiFitConfigure multiFitConfigure) {
        super(activity.getLayoutInflater().inflate(R.layout.multifit_size_panel, null));
        RecyclerView recyclerView = contentView.findViewById(R.id.multiFitRatioRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // The remove below needs a list that allows removal and has the fill entry first;
        // otherwise it throws or drops the wrong entry.
        List<RatioEntity> ratios = RatioEntity.getRatios(activity);
        // The canvas always has a ratio: the "fill" entry has none.
        ratios.remove(0);
        recyclerView.setAdapter(new RatioAdapter(activity, ratios, new RatioAdapter.RatioListener() {
            @Override
            public boolean isSelected(RatioEntity ratio) {
                // The stored value is compared with the same width / height expression that
                // onRatioSelected stores, so an entry picked here is marked again on the next
                // bind.
                return ratio.getWidth() / ratio.getHeight() == multiFitConfigure.getRatio();
            }

            @Override
            public void onRatioSelected(RatioEntity ratio) {
                multiFitConfigure.setRatio(ratio.getWidth() / ratio.getHeight());
                activity.refreshScale();
            }
        }));
    }
}
