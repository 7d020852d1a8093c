package widgetutils;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

/**
 * The app's look for tab strips with custom tab views: no ripple, and each tab sized by its own
 * view with no extra padding. Apply it after the tabs exist.
 */
public class TabLayoutUtils {

    public static void applyStyle(TabLayout tabLayout) {
        if (tabLayout == null) {
            return;
        }
        tabLayout.setTabRippleColor(null);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            View tabView = tab.view;
            tabView.setPadding(0, 0, 0, 0);
            tabView.setMinimumWidth(0);
            tabView.setBackground(null);
        }
    }
}
