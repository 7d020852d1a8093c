package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import callback.ViewSizeChangeListener;

/**
 * STAND-IN for the banner ad container of the ad library: no ad network is wired in, so it never
 * loads a banner. Banner ads are reported as allowed (the user has not paid to remove them), the
 * container stays empty (0 px high) and it reports its size changes like the real one.
 */
public class BannerAdsContainer extends FrameLayout {
    private ViewSizeChangeListener listener;
    private String adLabel;

    public BannerAdsContainer(Context context) {
        this(context, null);
    }

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSizeChangeListener(ViewSizeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The ad placement this container would load.
     */
    public void setAdLabel(String adLabel) {
        this.adLabel = adLabel;
    }

    /**
     * Whether banner ads may be shown: true unless the user paid to remove ads.
     */
    public boolean isBannerAdAllowed() {
        return !u5.AdHelper.isAdRemoved();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onViewSizeChanged(w, h);
        }
    }
}
