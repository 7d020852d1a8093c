/*
 * Moves a CircleIndicatorView's selected dot to follow the page a ViewPager2 shows.
 */
package com.welmerix.common.view.viewpager;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Keeps a {@link CircleIndicatorView} on the page a {@link ViewPager2} shows.
 */
public class IndicatorBinder {

    public static void bind(ViewPager2 viewPager, final CircleIndicatorView indicatorView) {
        // The current page is set first so the indicator is right before the pager reports any
        // page change.
        indicatorView.setSelected(viewPager.getCurrentItem());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                indicatorView.setSelected(position);
            }
        });
    }
}
