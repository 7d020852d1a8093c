package com.welmerix.common.view.viewpager;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Links a material {@link TabLayout} to a {@link ViewPager2}: one tab per page, each set up by the
 * {@link TabConfigurer}; selecting a tab shows its page and swiping selects the tab. Built on
 * material's {@link TabLayoutMediator}.
 */
public class ViewPagerTabMediator {

    /**
     * Sets up the tab of one page (text, icon or custom view).
     */
    public interface TabConfigurer {
        void onConfigureTab(@NonNull TabLayout.Tab tab, int position);
    }

    private final TabLayoutMediator mediator;

    public ViewPagerTabMediator(TabLayout tabLayout, ViewPager2 viewPager, final TabConfigurer configurer) {
        mediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                configurer.onConfigureTab(tab, position);
            }
        });
    }

    /**
     * Builds the tabs and starts following the pager; the pager must have its adapter already.
     */
    public void attach() {
        mediator.attach();
    }
}
