package com.welmerix.common.view.viewpager;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Keeps a {@link CustomTabLayout} in step with a {@link ViewPager2}: one tab per page, each
 * inflated from {@link TabViewProvider#getTabLayoutId()} and filled by
 * {@link TabViewProvider#bindTab(View, int)}. Clicking a tab shows its page, and the tab of the
 * shown page is selected. The tabs are rebuilt whenever the pager's adapter reports a change.
 */
public class CustomTabMediator {

    /**
     * Supplies the tab views.
     */
    public interface TabViewProvider {
        /**
         * Layout resource of one tab.
         */
        int getTabLayoutId();

        /**
         * Fills the tab view of the page at {@code position}.
         */
        void bindTab(View tab, int position);
    }

    private final CustomTabLayout tabLayout;
    private final ViewPager2 viewPager;
    private final TabViewProvider provider;
    private RecyclerView.Adapter<?> adapter;
    private boolean attached;

    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            tabLayout.selectTab(position);
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            populateTabs();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            populateTabs();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            populateTabs();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            populateTabs();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            populateTabs();
        }
    };

    public CustomTabMediator(CustomTabLayout tabLayout, ViewPager2 viewPager, TabViewProvider provider) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.provider = provider;
    }

    /**
     * Builds the tabs and starts following the pager. The pager must have its adapter already.
     */
    public void attach() {
        if (attached) {
            throw new IllegalStateException("CustomTabMediator is already attached");
        }
        adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("CustomTabMediator attached before ViewPager2 has an adapter");
        }
        attached = true;
        adapter.registerAdapterDataObserver(dataObserver);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        tabLayout.setOnTabClickListener(new CustomTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                if (position != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(position, true);
                }
            }
        });
        populateTabs();
    }

    private void populateTabs() {
        tabLayout.removeAllTabs();
        if (adapter == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(tabLayout.getContext());
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            View tab = inflater.inflate(provider.getTabLayoutId(), tabLayout.getTabContainer(), false);
            provider.bindTab(tab, i);
            tabLayout.addTab(tab);
        }
        if (count > 0) {
            tabLayout.selectTab(Math.min(viewPager.getCurrentItem(), count - 1));
        }
    }
}
