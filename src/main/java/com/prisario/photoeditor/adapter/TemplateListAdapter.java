/*
 * Builds the vertical template list. For each TemplateBean type it shows a title row followed by a
 * row that holds a TemplateHorizontalAdapter of that type's templates, with an optional header row
 * first. Positions map to types by index arithmetic, so the adapter stores only the bean and the
 * header flag, and each holder reads them when bound. Title rows open a category dialog for their
 * type. Every nested adapter shares this adapter's TemplateSelection listener, so selection is
 * reported in one place.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseAdapter;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.dialog.DialogTemplateCategory;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.view.ResourceTitleView;
import com.lb.library.DensityUtils;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.ids.StringRes;

import download.DownloadConfig;
import decoration.SpaceItemDecoration;
import template.TemplateBeanHelper;
import helper.LabelHelper;

import java.util.List;

public class TemplateListAdapter extends BaseAdapter {
    public final TemplateSelection listener;
    /**
     * Created on the first title tap and then shared by all title rows of this adapter.
     */
    public DialogTemplateCategory categoryDialog;
    public TemplateBean templateBean;
    public boolean hasHeader;

    public TemplateListAdapter(AppCompatActivity activity, TemplateSelection listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Always clears the header flag; only updateTemplate can turn the header on.
     */
    public void setTemplateBean(TemplateBean templateBean) {
        updateTemplate(templateBean, false);
    }

    public void updateTemplate(TemplateBean templateBean, boolean hasHeader) {
        TemplateListAdapter.this.templateBean = templateBean;
        TemplateListAdapter.this.hasHeader = hasHeader;
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == 2) {
            return IdTableFirst.itemTemplateHeader;
        }
        if (viewType == 1) {
            return IdTableFirst.itemTemplateTitle;
        }
        return activity instanceof PhotoEditorActivity ? IdTableFirst.itemTemplateTypeEditor : IdTableFirst.itemTemplateType;
    }

    @Override
    public BaseViewHolder onCreateHolder(View view, int viewType) {
        if (viewType == 2) {
            return new HeaderHolder(view, activity);
        }
        if (viewType == 1) {
            return new TemplateTitleHolder(view, activity);
        }
        return new TypeListHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Holders read their data from templateBean themselves, so no item is passed.
        holder.bind(position, null);
    }

    @Override
    public int getItemCount() {
        // Two rows per type plus the header: 3 types give 7 rows with the header and 6 without. A
        // null bean gives 0 rows.
        return templateBean == null ? 0 : templateBean.getTypes().size() * 2 + (hasHeader ? 1 : 0);
    }

    // 2: header, 1: category title, 0: horizontal list of the category's templates
    @Override
    public int getItemViewType(int position) {
        // With the header, odd positions are titles and even positions after 0 are lists, so
        // positions 1 and 2 belong to the first type. Without the header, even positions are
        // titles.
        if (hasHeader) {
            if (position == 0) {
                return 2;
            }
            return position % 2 == 1 ? 1 : 0;
        }
        return position % 2 == 0 ? 1 : 0;
    }

    /**
     * Header row with fixed text set once in the constructor; bind and refresh do nothing.
     */
    public static class HeaderHolder extends BaseViewHolder {
        public HeaderHolder(View view, AppCompatActivity activity) {
            super(view, activity);
            ((TextView) view.findViewById(ResourceIds.headerText)).setText(mActivity.getString(StringRes.templateHeader) + " \uD83D\uDC47");
        }

        @Override
        public void bind(int position, Object data) {

        }

        @Override
        public void refresh(int position) {

        }
    }


    public class TemplateTitleHolder extends BaseViewHolder {
        public ResourceTitleView titleView;
        public ImageView arrowView;
        /**
         * Type bound to this row; the click handler reads it when opening the dialog.
         */
        public TemplateBean.Type type;

        public TemplateTitleHolder(View view, AppCompatActivity activity) {
            super(view, activity);
            titleView = view.findViewById(ResourceIds.titleView);
            // The title checks PhotoEditorActivity, while the arrow checks BaseEditorActivity.
            titleView.setTitleColor(activity instanceof PhotoEditorActivity ? Color.WHITE : compat.ResourceCompat.getColor(activity, StringIds.titleColor));
            arrowView = view.findViewById(ResourceIds.titleArrow);
            arrowView.setColorFilter(activity instanceof BaseEditorActivity ? Color.WHITE : compat.ResourceCompat.getColor(activity, StringIds.titleColor));
            // The arrow is half transparent in editor activities and fainter elsewhere.
            arrowView.setAlpha(activity instanceof BaseEditorActivity ? 0.5f : 0.25f);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryDialog == null) {
                        categoryDialog = new DialogTemplateCategory(activity);
                    }
                    // The dialog receives the current selection, the tapped type and that type's
                    // templates; a dialog that is already showing is left alone.
                    if (!categoryDialog.isShowing()) {
                        categoryDialog.show(listener.getTemplate(), type, TemplateBeanHelper.getTemplates(templateBean, type.getType()));
                    }
                }
            });
        }

        @Override
        public void bind(int position, Object data) {
            // With the header, position 3 maps to type (3-1)/2 = 1; without it, position 2 maps to
            // 2/2 = 1. The title and list rows of one type therefore share an index.
            type = hasHeader ? templateBean.getTypes().get((position - 1) / 2) : templateBean.getTypes().get(position / 2);
            titleView.setTitle(LabelHelper.getLabel(type.getType()));
            // A null icon passes null rather than a URL built from BASE_URL alone.
            titleView.setIcon(type.getIcon() == null ? null : DownloadConfig.BASE_URL + type.getIcon());
        }

        @Override
        public void refresh(int position) {

        }
    }

    public class TypeListHolder extends BaseViewHolder {
        public RecyclerView recyclerView;
        /**
         * Created once with the holder and reused across rebinds; only its items change.
         */
        public TemplateHorizontalAdapter adapter;
        public TemplateBean.Type type;

        public TypeListHolder(View view, AppCompatActivity activity) {
            super(view, activity);
            recyclerView = view.findViewById(ResourceIds.templateRecycler);
            int px = DensityUtils.dp2px(activity, 8f);
            // Added once in the constructor, so rebinding never stacks extra spacing; the 8dp
            // value goes to the spacing arguments.
            recyclerView.addItemDecoration(new SpaceItemDecoration(px, true, false, px, px));
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            adapter = new TemplateHorizontalAdapter(activity, listener);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void bind(int position, Object data) {
            type = hasHeader ? templateBean.getTypes().get((position - 1) / 2) : templateBean.getTypes().get(position / 2);
            // Selects the bean's templates for this type's key; the nested adapter keeps this list
            // reference.
            List<TemplateBean.Template> templates = TemplateBeanHelper.getTemplates(templateBean, type.getType());
            adapter.setItems(templates);
        }

        @Override
        public void refresh(int position) {
            // Delegates to the nested adapter's refresh without replacing its items.
            adapter.refresh();
        }
    }
}
