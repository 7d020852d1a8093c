package com.welmerix.common.view.viewpager;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Ties a {@link CircleIndicatorView} to a ViewPager2 so the indicator always marks the page shown.
 */
public final class IndicatorBinder {

    private IndicatorBinder() {
    }

    public static void bind(ViewPager2 viewPager, final CircleIndicatorView indicatorView) {
        indicatorView.setCurrentPosition(viewPager.getCurrentItem());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                indicatorView.setCurrentPosition(position);
            }
        });
    }
}
