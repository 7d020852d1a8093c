package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import drawable.CheckerboardDrawable;

/**
 * The frame behind the cutout: a light or a dark checkerboard shows through the erased pixels.
 * While hidden it is a plain dark background.
 */
public class AlphaFrameLayout extends FrameLayout {
    private boolean blackStyle;
    private boolean hideBackground;

    public AlphaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateBackground();
    }

    /**
     * Switches between the light and the dark checkerboard.
     */
    public void switchBackground() {
        blackStyle = !blackStyle;
        updateBackground();
    }

    public boolean isBlackStyle() {
        return blackStyle;
    }

    public void setHideBackground(boolean hide) {
        hideBackground = hide;
        updateBackground();
    }

    private void updateBackground() {
        if (hideBackground) {
            setBackgroundColor(0xFF2A2A2A);
        } else {
            setBackground(new CheckerboardDrawable(getContext(), blackStyle));
        }
    }
}
