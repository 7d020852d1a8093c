/*
 * Shows a menu of template categories. Each time it opens, it rebuilds a flexbox with one styled
 * TextView per type from the activity's template bean and gives those views to a
 * SelectGroupHelper. A tap on a category scrolls the activity's list and closes the menu.
 */
package com.prisario.photoeditor.ui.template;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.photoeditor.activity.TemplateListActivity;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.view.select.GroupSelectListener;
import com.prisario.view.select.OnSelectListener;
import com.prisario.view.select.SelectGroupHelper;
import com.lb.library.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import compat.ResourceCompat;

import helper.LabelHelper;

import app.ids.Colors;
import app.ids.Drawables;
import app.ids.Ids;
import app.ids.Layouts;

public class TemplateCategoryMenu extends BaseMenu {
    public FlexboxLayout flexboxLayout;
    public SelectGroupHelper selectGroupHelper;
    public final TemplateListActivity activity;
    public final OnSelectListener itemSelectListener = new OnSelectListener() {
        public boolean onSelect(View group, int position) {
            // Scrolls the activity's list to twice the tapped position with zero offset, so the
            // third chip (position 2) goes to item 4, then closes the menu with a back press;
            // returning true marks the tap as handled.
            activity.layoutManager.scrollToPositionWithOffset(position * 2, 0);
            activity.onBackPressed();
            return true;
        }
    };

    @Override
    public int containerBgColor() {
        // No background tint is drawn behind this menu's container.
        return Color.TRANSPARENT;
    }

    @Override
    public int getContainerViewId() {
        return Ids.category_container;
    }

    @Override
    public int getHeight() {
        // The menu is 300 dp high, converted to pixels for this activity's density.
        return DensityUtils.dp2px(activity, 300);
    }

    @Override
    public int getLayoutId() {
        return Layouts.adds_template_category_menu;
    }

    @Override
    public void hide() {
    }

    public TemplateCategoryMenu(TemplateListActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    public void initView() {
        this.view.findViewById(Ids.template_category_dismiss).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        flexboxLayout = this.view.findViewById(Ids.category_flex);
        // The group-change callback does nothing; taps are handled by itemSelectListener.
        selectGroupHelper = new SelectGroupHelper(new GroupSelectListener() {
            public void onSelectChanged(View group, boolean select) {
            }
        });
        selectGroupHelper.setOnSelectListener(itemSelectListener);
    }

    @Override
    public void show() {
        // Rebuilt on every show, so the chips follow the activity's template bean at that moment.
        refreshTypes();
    }

    public void refreshTypes() {
        // Clearing first keeps repeated shows from stacking duplicate chips.
        this.flexboxLayout.removeAllViews();
        List<View> views = new ArrayList();
        for (TemplateBean.Type type : this.activity.getTemplateBean().getTypes()) {
            ViewGroup.MarginLayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // Each chip gets its own params with an 8 dp margin on all four sides, plus 16 dp
            // horizontal and 4 dp vertical padding.
            int margin = DensityUtils.dp2px(this.activity, 8);
            params.leftMargin = margin;
            params.rightMargin = margin;
            params.topMargin = margin;
            params.bottomMargin = margin;
            TextView textView = new TextView(this.activity);
            textView.setText(LabelHelper.getLabel(type.getType()));
            textView.setTextSize(14);
            textView.setTextColor(ResourceCompat.getColor(this.activity, Colors.template_category_text));
            textView.setBackgroundResource(Drawables.template_category_bg);
            int paddingX = DensityUtils.dp2px(this.activity, 16);
            int paddingY = DensityUtils.dp2px(this.activity, 4);
            textView.setPadding(paddingX, paddingY, paddingX, paddingY);
            textView.setLayoutParams(params);
            this.flexboxLayout.addView(textView);
            views.add(textView);
        }
        // The views are in type order, so the position passed to itemSelectListener matches the
        // type's index.
        this.selectGroupHelper.setViews(views);
    }
}
