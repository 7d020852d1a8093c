package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import callback.ViewSizeChangeListener;

/**
 * The preview area of the frame and poster page; tells its listener when its size changes.
 */
public class EditFrameLayout extends FrameLayout {
    private ViewSizeChangeListener listener;

    public EditFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSizeChangeListener(ViewSizeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onViewSizeChanged(w, h);
        }
    }
}
