package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.photoeditor.view.collage.CollageFrameView;

/**
 * The decorative frame drawn over the freestyle photos.
 */
public class FreestyleFrameView extends CollageFrameView {

    public FreestyleFrameView(Context context) {
        super(context);
    }

    public FreestyleFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreestyleFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
