package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import callback.ViewSizeChangeListener;

/**
 * STAND-IN for the native ad container of the ad library: no ad network is wired in, so it stays
 * empty (0 px high) and only reports its size changes, as the real one does when an ad loads.
 */
public class NativeAdsContainer extends FrameLayout {
    private ViewSizeChangeListener listener;

    public NativeAdsContainer(Context context) {
        this(context, null);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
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
