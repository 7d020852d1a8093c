package com.welmerix.common.view.seekbar;

/**
 * Told about progress changes and touch tracking of a {@link SeekBar}.
 */
public interface OnSeekBarChangeListener {

    /**
     * @param seekBar  the bar whose progress changed
     * @param progress the new progress, from 0 to the bar's max
     * @param fromUser true when the change comes from the user's finger, false when from
     *                 {@link SeekBar#setProgress(int)}
     */
    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(SeekBar seekBar);

    void onStopTrackingTouch(SeekBar seekBar);
}
