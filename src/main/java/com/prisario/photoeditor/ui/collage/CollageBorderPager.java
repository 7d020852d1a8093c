/*
 * Keeps two seek bars in step with the collage view: refreshData copies its spacing and border
 * into them, and a user's drag writes the new value back to whichever of the two the bar stands
 * for.
 */
package com.prisario.photoeditor.ui.collage;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

/**
 * Layout-menu page of the collage's border: the spacing between the photos and the outer border.
 */
public class CollageBorderPager extends BasePagerItem implements OnSeekBarChangeListener {
    private final CollageView collageView;
    private final CustomSeekBar spacingSeekBar;
    private final CustomSeekBar borderSeekBar;

    public CollageBorderPager(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.collageView = collageView;
        mContentView = activity.getLayoutInflater().inflate(R.layout.collage_border_page, null);
        spacingSeekBar = mContentView.findViewById(R.id.spacingSeekBar);
        borderSeekBar = mContentView.findViewById(R.id.borderSeekBar);
        spacingSeekBar.setOnSeekBarChangeListener(this);
        borderSeekBar.setOnSeekBarChangeListener(this);
        // The bars start from the collage's current values.
        refreshData();
    }

    @Override
    public void refreshData() {
        spacingSeekBar.setProgress(collageView.getSpacing());
        borderSeekBar.setProgress(collageView.getBorder());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user reach the collage, so progress set from code, as in
        // refreshData, is not written back to it.
        if (!fromUser) {
            return;
        }
        if (seekBar == spacingSeekBar) {
            collageView.setSpacing(progress);
        } else {
            collageView.setBorder(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
