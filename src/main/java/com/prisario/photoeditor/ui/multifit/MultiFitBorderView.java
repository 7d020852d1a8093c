/*
 * Builds the border panel from its layout and ties its slider to the shared MultiFitConfigure. The
 * slider starts at the stored border value, and each drag by the user writes the new value back
 * and asks the activity to redraw the borders.
 */
package com.prisario.photoeditor.ui.multifit;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import configure.MultiFitConfigure;

/**
 * Border panel of the fit menu: the space around each photo.
 */
public class MultiFitBorderView extends MultiFitFitPanel {

    public MultiFitBorderView(final MultiFitActivity activity, final MultiFitConfigure multiFitConfigure) {
        super(activity.getLayoutInflater().inflate(R.layout.multifit_border_panel, null));
        CustomSeekBar seekBar = contentView.findViewById(R.id.multiFitBorderSeekBar);
        // This runs before the listener is attached, so setting the starting position neither
        // writes the border back nor triggers a redraw.
        seekBar.setProgress(multiFitConfigure.getBorder());
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set from code is ignored, so only a drag by the user stores a border
                // and redraws.
                if (fromUser) {
                    multiFitConfigure.setBorder(progress);
                    activity.refreshBorder();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
