package com.prisario.photoeditor.ui.multifit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A first-level panel of the fit menu, stacked with the others in one FrameLayout: the one in
 * front takes every touch.
 */
abstract class MultiFitFitPanel {
    protected final View contentView;

    MultiFitFitPanel(View contentView) {
        this.contentView = contentView;
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void addToLayout(FrameLayout frameLayout) {
        frameLayout.addView(contentView);
    }

    public void bringToFront(FrameLayout frameLayout) {
        frameLayout.bringChildToFront(contentView);
    }
}
