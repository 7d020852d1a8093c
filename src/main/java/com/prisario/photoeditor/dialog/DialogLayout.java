/*
 * A bottom sheet that pages through layout templates by category, with a tab strip linked to a
 * ViewPager2 adapter. bindView wires up the tabs, the pager and the adapter, then gives the
 * adapter a fixed list of category names that the tab labels also read by position. Choosing a
 * template passes it to the listener supplied at construction and closes the sheet. onStart turns
 * off dragging.
 */
package com.prisario.photoeditor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.photoeditor.adapter.LayoutCategoryAdapter;
import com.prisario.photoeditor.adapter.TemplateSelectListener;
import com.prisario.photoeditor.base.BaseBottomSheetDialog;
import com.prisario.photoeditor.view.collage.template.Template;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtil;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.CustomTabMediator;

import app.ids.Ids;
import app.ids.Layouts;

import helper.LabelHelper;

public class DialogLayout extends BaseBottomSheetDialog implements View.OnClickListener {

    private CustomTabLayout tabLayout;
    private ViewPager2 viewPager;
    private LayoutCategoryAdapter layoutShopAdapter;
    private TemplateSelectListener callback;
    private String[] types;

    public DialogLayout(Context context, TemplateSelectListener callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public int getHeight() {
        // Covers the screen except for 56dp, e.g. 2400px at density 3 gives 2400 - 168 = 2232px.
        return ScreenUtil.getScreenHeight(mActivity, true) - DensityUtils.dp2px(mActivity, 56);
    }

    @Override
    public int getBackgroundRadius() {
        return DensityUtils.dp2px(mActivity, 16);
    }

    @Override
    public boolean isBlackNavigationIcon() {
        return true;
    }

    @Override
    public int navigationBarColor() {
        return Color.WHITE;
    }

    @Override
    public int getLayoutId() {
        return Layouts.layoutDialog;
    }

    @Override
    public void bindView(View view) {
        view.findViewById(Ids.backButton).setOnClickListener(this);
        tabLayout = view.findViewById(Ids.tabLayout);
        final int space = DensityUtils.dp2px(mActivity, 8);
        tabLayout.setTabSpace(space, space, space);
        viewPager = view.findViewById(Ids.viewPager);
        layoutShopAdapter = new LayoutCategoryAdapter(mActivity, new TemplateSelectListener() {
            @Override
            public void onTemplateSelected(Template template) {
                // The caller's listener runs before dismiss, so it receives the template while the
                // sheet is still open.
                callback.onTemplateSelected(template);
                dismiss();
            }
        });
        viewPager.setAdapter(layoutShopAdapter);
        new CustomTabMediator(tabLayout, viewPager, new CustomTabMediator.TabViewProvider() {
            @Override
            public int getTabLayoutId() {
                return Layouts.tabItem;
            }

            // The tab position indexes into types, the same array given to the adapter as its
            // categories, e.g. position 2 takes its label from "Collage Wall".
            @Override
            public void bindTab(View view, int position) {
                ((TextView) view.findViewById(Ids.tabTitle)).setText(LabelHelper.getLabel(mActivity, types[position]));
            }
        }).attach();

        // Nine category names beginning with "All". This one array feeds both the adapter and the
        // tab titles.
        types = new String[]{"All", "Classic", "Collage Wall", "Creativity", "Film", "Heart", "Text", "Paper Tear", "Funny"};
        layoutShopAdapter.setCategories(types);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dragging is turned off after the sheet starts, so it closes through the back button or a
        // template choice rather than a swipe.
        getBehavior().setDraggable(false);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
