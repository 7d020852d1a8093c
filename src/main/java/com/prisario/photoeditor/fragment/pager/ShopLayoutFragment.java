/*
 * Shows collage layout templates in tabbed pages, one tab for each fixed category name, and hands
 * a chosen template to ShopActivity.useLayout. onBindView wires the pager, the
 * LayoutCategoryAdapter and the tabs, then calls loadData. The loadDataInBackgroundThread and
 * onDataLoaded hooks then fetch TemplateHelper's data and give the adapter the category names.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.LayoutCategoryAdapter;
import com.prisario.photoeditor.adapter.TemplateSelectListener;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.CustomTabMediator;

import helper.LabelHelper;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;

public class ShopLayoutFragment extends BaseFragment {

    private CustomTabLayout tabLayout;
    private ViewPager2 viewPager;
    private LayoutCategoryAdapter layoutShopAdapter;

    /**
     * bindTab looks up this array by tab position, so the pager must not have more pages than its
     * ten entries. Each name is shown through LabelHelper rather than as written.
     */
    private final String[] types = new String[]{"All", "Popular", "Classic", "Collage Wall", "Creativity", "Film", "Heart", "Text", "Paper Tear", "Funny"};

    @Override
    public int getViewLayoutId() {
        return IdTableFirst.fragment_shop_layout;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        tabLayout = view.findViewById(ResourceIds.tab_layout);
        int gap = DensityUtils.dp2px(mActivity, 8f);
        tabLayout.setTabSpace(gap, gap, gap);
        viewPager = view.findViewById(ResourceIds.view_pager);
        // A template chosen in any category page goes straight to ShopActivity.useLayout.
        layoutShopAdapter = new LayoutCategoryAdapter(mActivity, new TemplateSelectListener() {
            @Override
            public void onTemplateSelected(Template template) {
                ((ShopActivity) mActivity).useLayout(template);
            }
        });
        viewPager.setAdapter(layoutShopAdapter);
        new CustomTabMediator(tabLayout, viewPager, new CustomTabMediator.TabViewProvider() {
            @Override
            public int getTabLayoutId() {
                return IdTableFirst.item_shop_tab;
            }

            @Override
            public void bindTab(View tabView, int position) {
                ((TextView) tabView.findViewById(ResourceIds.tab_title)).setText(
                        LabelHelper.getLabel(mActivity, types[position]));
            }
        }).attach();
        // The categories are set only in onDataLoaded, after this load.
        loadData();
    }

    @Override
    public void onDataLoaded(Object data, Object extra) {
        // Neither the loaded data nor the extra is read; the adapter always gets the same fixed
        // names.
        layoutShopAdapter.setCategories(types);
    }

    @Override
    public Object loadDataInBackgroundThread(Object extra) {
        // Fetches templates from TemplateHelper; the returned value is not used by onDataLoaded.
        return TemplateHelper.get();
    }
}
