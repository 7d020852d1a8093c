package com.welmerix.common.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

/**
 * A material TabLayout that lets a {@link TabConfigurationStrategy} set up every tab it adds,
 * including the tabs that {@code setupWithViewPager} creates from the pager's titles (for
 * example to give each tab a custom view).
 */
public class ExtendTabLayout extends TabLayout {

    /**
     * Sets up a tab right after it is added.
     */
    public interface TabConfigurationStrategy {
        void onConfigureTab(TabLayout.Tab tab, int position);
    }

    private TabConfigurationStrategy tabConfigurationStrategy;

    public ExtendTabLayout(@NonNull Context context) {
        super(context);
    }

    public ExtendTabLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendTabLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the strategy for the tabs added from now on and applies it to the tabs already there.
     */
    public void setTabConfigurationStrategy(TabConfigurationStrategy strategy) {
        this.tabConfigurationStrategy = strategy;
        if (strategy != null) {
            for (int i = 0; i < getTabCount(); i++) {
                Tab tab = getTabAt(i);
                if (tab != null) {
                    strategy.onConfigureTab(tab, i);
                }
            }
        }
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        if (tabConfigurationStrategy != null) {
            tabConfigurationStrategy.onConfigureTab(tab, tab.getPosition());
        }
    }
}
