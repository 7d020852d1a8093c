/*
 * A bottom sheet that shows the templates of one type in a two-column staggered grid and announces
 * the pick through EventBus. bindView builds the list and its adapter once. show fills those views
 * with a type's title and templates before opening, so bindView must have run first. Each
 * dismissal posts a TemplateDismissEvent, and a pick dismisses before posting
 * TemplateSelectedEvent, so the dismiss event reaches subscribers first.
 */
package com.prisario.photoeditor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prisario.photoeditor.adapter.TemplateSelection;
import com.prisario.photoeditor.adapter.TemplateVerticalAdapter;
import com.prisario.photoeditor.base.BaseBottomSheetDialog;
import com.prisario.photoeditor.entity.TemplateBean;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtil;

import app.ids.Ids;
import app.ids.Layouts;

import events.TemplateDismissEvent;
import event.TemplateSelectedEvent;

import decoration.SingleSpaceDecoration;

import java.util.List;

import helper.LabelHelper;

import org.greenrobot.eventbus.EventBus;

public class DialogTemplateCategory extends BaseBottomSheetDialog implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView tvTitle;
    private TemplateVerticalAdapter templateAdapter;
    private TemplateBean.Template currentTemplate;

    public DialogTemplateCategory(Context context) {
        super(context);
    }

    @Override
    public int getHeight() {
        // The sheet stops 56dp short of the full screen height, e.g. 1920px at density 2 gives
        // 1920 - 112 = 1808px.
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
        return Layouts.templateCategoryDialog;
    }

    @Override
    public void bindView(View view) {
        view.findViewById(Ids.backButton).setOnClickListener(this);
        tvTitle = view.findViewById(Ids.title);
        recyclerView = view.findViewById(Ids.recyclerView);
        final int space = DensityUtils.dp2px(mActivity, 8);
        recyclerView.addItemDecoration(new SingleSpaceDecoration(space));
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        templateAdapter = new TemplateVerticalAdapter(mActivity, new TemplateSelection() {
            @Override
            public void setTemplate(TemplateBean.Template template) {
                // Calling dismiss first posts TemplateDismissEvent ahead of the selection event.
                dismiss();
                EventBus.getDefault().post(new TemplateSelectedEvent(template));
            }

            @Override
            public TemplateBean.Template getTemplate() {
                // Lets the adapter read the template passed to the latest show call.
                return currentTemplate;
            }
        });
        recyclerView.setAdapter(templateAdapter);
    }

    @Override
    public void dismiss() {
        // Sent before closing on every path, whether the back button or a template pick.
        EventBus.getDefault().post(new TemplateDismissEvent());
        super.dismiss();
    }

    public void show(TemplateBean.Template template, TemplateBean.Type type, List<TemplateBean.Template> data) {
        currentTemplate = template;
        tvTitle.setText(LabelHelper.getLabel(type.getType()));
        // The sheet is reused across types, so scrolling back to the top keeps a new list from
        // opening partway down.
        recyclerView.scrollToPosition(0);
        templateAdapter.setTemplates(data);
        super.show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
