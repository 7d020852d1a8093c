/*
 * Shows the sticker shop as a tab strip over a ViewPager2 whose pages come from
 * ShopResourcesGroupAdapter. Tab 0 is titled from StringRes.all, and each later tab is labelled by
 * the adapter's type at that position. onBindView reads an optional type index from the arguments
 * and wires tabs to pages. It then runs onStickerUpdate once against the cached ResourceBean and
 * asks ResourceManager to load stickers. Each StickerUpdateEvent re-runs that update, which hides
 * tabs and swiping for single-type data and uses up the pending index to jump to that type's page.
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

import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import app.ids.StringRes;

import event.StickerUpdateEvent;

import org.greenrobot.eventbus.Subscribe;

import helper.LabelHelper;

public class ShopStickerFragment extends BaseFragment {
    private CustomTabLayout tabLayout;
    private ViewPager2 viewPager;
    private ShopResourcesGroupAdapter resourcesGroupAdapter;
    private ResourceBean resourceBean;
    /**
     * Type index to open after the first update that finds a bean; -1 means no jump is pending.
     */
    private int openIndex = -1;

    @Subscribe
    public void onStickerUpdate(StickerUpdateEvent event) {
        // The update reads the shared bean and ignores the event, so the direct call with null
        // from onBindView behaves like a bus delivery. A null bean leaves the pages and the
        // pending index untouched until a later event.
        resourceBean = ResourceManager.getResourceBean();
        if (resourceBean == null) {
            return;
        }
        resourcesGroupAdapter.setResource(resourceBean);
        // With one type or none, the tabs are hidden and swiping is off: 1 type gives GONE and no
        // user input, while 3 types show the tabs and allow swiping.
        tabLayout.setVisibility(resourceBean.getTypes().size() > 1 ? View.VISIBLE : View.GONE);
        viewPager.setUserInputEnabled(resourceBean.getTypes().size() > 1);
        if (openIndex >= 0) {
            // The page jump is deferred to a later UI message, so it runs after setResource has
            // been applied. The index is cleared at once so later updates don't jump again.
            final int index = openIndex;
            openIndex = -1;
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    // Page 0 is "all", so type index n is page n + 1; openIndex 2 opens page 3.
                    viewPager.setCurrentItem(index + 1, false);
                }
            });
        }
    }

    /**
     * The index is stored in the arguments so it survives fragment recreation; onBindView reads it
     * back under the same key, with -1 as the default.
     */
    public static ShopStickerFragment create(int openIndex) {
        ShopStickerFragment fragment = new ShopStickerFragment();
        Bundle args = new Bundle();
        args.putInt("key_open_index", openIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return IdTableFirst.fragment_shop_sticker;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 37 with RESULT_OK is handled. The adapter is refreshed first, and then
        // the group named in the result extra is passed to ShopActivity as a sticker resource.
        if (requestCode == 37 && resultCode == Activity.RESULT_OK) {
            resourcesGroupAdapter.refresh();
            String useGroup = data.getStringExtra("key_use_group");
            ((ShopActivity) mActivity).useResource(PhotoSelectParams.RESOURCE_STICKER, useGroup);
        }

    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            openIndex = getArguments().getInt("key_open_index", -1);
        }
        tabLayout = view.findViewById(ResourceIds.tab_layout);
        int gap = DensityUtils.dp2px(mActivity, 8.0F);
        tabLayout.setTabSpace(gap, gap, gap);
        viewPager = view.findViewById(ResourceIds.view_pager);
        // The adapter is kept in a field and set before the mediator attaches, because bindTab and
        // onStickerUpdate both read it.
        viewPager.setAdapter(resourcesGroupAdapter = new ShopResourcesGroupAdapter(mActivity, this, PhotoSelectParams.RESOURCE_STICKER));
        new CustomTabMediator(tabLayout, viewPager, new CustomTabMediator.TabViewProvider() {
            @Override
            public int getTabLayoutId() {
                return IdTableFirst.item_shop_tab;
            }

            @Override
            public void bindTab(View view, int position) {
                TextView tvTitle = view.findViewById(ResourceIds.tab_title);
                // Positions after 0 take their label from the adapter's type at the same position,
                // so tab n shows the type for page n.
                tvTitle.setText(position == 0 ? mActivity.getText(StringRes.all) : LabelHelper.getLabel(resourcesGroupAdapter.getTypeAt(position).getType()));
            }
        }).attach();
        // Applies any bean that is already cached before the load request, so the pages fill at
        // once when data exists and otherwise wait for the event.
        onStickerUpdate(null);
        ResourceManager.loadStickers();
    }
}
