/*
 * Shows the shop's background resources as tabbed pages: a ViewPager2 filled by
 * ShopResourcesGroupAdapter, with tabs built by CustomTabMediator. onBindView builds the views,
 * fills them from whatever ResourceManager already holds, and then asks it to load backgrounds.
 * Each BackgroundUpdateEvent on the app bus re-reads the bean and pushes it into the adapter. An
 * optional open index from the creation arguments selects one page, once, after the first non-null
 * data. A result with request code 37 refreshes the adapter and hands the chosen group to
 * ShopActivity.
 */
package com.prisario.photoeditor.fragment.pager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import resource.ResourceManager;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.ShopResourcesGroupAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.CustomTabMediator;

import event.BackgroundUpdateEvent;

import org.greenrobot.eventbus.Subscribe;

import helper.LabelHelper;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import app.ids.StringRes;

public class ShopBackgroundFragment extends BaseFragment {

    private CustomTabLayout tabLayout;
    private ViewPager2 viewPager;
    private ResourceBean resourceBean;
    private ShopResourcesGroupAdapter resourcesGroupAdapter;
    /**
     * Index of the page to jump to after data arrives, or -1 for none. It is reset to -1 after the
     * jump, so later updates leave the user's page alone.
     */
    private int openIndex = -1;

    /**
     * Also called directly with null from onBindView, which is fine because the event argument is
     * never read. A null bean leaves the adapter, tabs and pending index untouched until a later
     * event.
     */
    @Subscribe
    public void onBackgroundUpdate(BackgroundUpdateEvent event) {
        resourceBean = ResourceManager.getBackgroundBean();
        if (resourceBean != null) {
            resourcesGroupAdapter.setResource(resourceBean);
            // With one type or fewer there is nothing to switch between, so the tab strip is
            // hidden and swiping is turned off.
            tabLayout.setVisibility(resourceBean.getTypes().size() > 1 ? View.VISIBLE : View.GONE);
            viewPager.setUserInputEnabled(resourceBean.getTypes().size() > 1);
            if (openIndex >= 0) {
                // Posted so the jump happens on a later main-loop pass, after setResource has
                // changed the pages. The +1 skips page 0, which bindTab labels as the all tab; for
                // example, openIndex 2 selects page 3.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(openIndex + 1, false);
                        openIndex = -1;
                    }
                });
            }
        }
    }

    /**
     * Stores the index under key_open_index; pass -1 when no page should be preselected.
     */
    public static ShopBackgroundFragment create(int openIndex) {
        ShopBackgroundFragment shopBackgroundFragment = new ShopBackgroundFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_open_index", openIndex);
        shopBackgroundFragment.setArguments(bundle);
        return shopBackgroundFragment;
    }

    @Override
    public int getViewLayoutId() {
        return IdTableFirst.fragment_shop_resource;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 37 with RESULT_OK is handled. The adapter is refreshed first, then the
        // group named by key_use_group is applied as a background through ShopActivity.
        if (requestCode == 37 && resultCode == Activity.RESULT_OK) {
            resourcesGroupAdapter.refresh();
            String group = data.getStringExtra("key_use_group");
            ((ShopActivity) mActivity).useResource(PhotoSelectParams.RESOURCE_BACKGROUND, group);
        }
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            openIndex = getArguments().getInt("key_open_index", -1);
        }
        tabLayout = view.findViewById(ResourceIds.tab_layout);
        // 8dp converted to pixels and used for all three tab-space arguments.
        int gap = DensityUtils.dp2px(mActivity, 8f);
        tabLayout.setTabSpace(gap, gap, gap);
        viewPager = view.findViewById(ResourceIds.view_pager);
        // The adapter must exist before the mediator attaches, because bindTab reads type names
        // from it.
        resourcesGroupAdapter = new ShopResourcesGroupAdapter(mActivity, this, PhotoSelectParams.RESOURCE_BACKGROUND);
        viewPager.setAdapter(resourcesGroupAdapter);
        // Tab 0 gets the shop_all string; every other tab gets the LabelHelper label for the
        // adapter's type at that position.
        new CustomTabMediator(tabLayout, viewPager, new CustomTabMediator.TabViewProvider() {
            @Override
            public int getTabLayoutId() {
                return IdTableFirst.item_shop_tab;
            }

            @Override
            public void bindTab(View tabView, int position) {
                ((TextView) tabView.findViewById(ResourceIds.tab_title)).setText(position==0 ? mActivity.getText(StringRes.shop_all)
                        : LabelHelper.getLabel(resourcesGroupAdapter.getTypeAt(position).getType()));
            }
        }).attach();
        // Fills the pages from data ResourceManager already holds before asking it to load
        // backgrounds, so cached content shows without waiting.
        onBackgroundUpdate(null);
        ResourceManager.loadBackgrounds();
    }
}
