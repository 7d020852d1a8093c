package com.welmerix.common.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's plain slider: the track fills from the start up to the thumb. See {@link SeekBar}
 * for the XML attributes.
 */
public class CustomSeekBar extends SeekBar {

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
