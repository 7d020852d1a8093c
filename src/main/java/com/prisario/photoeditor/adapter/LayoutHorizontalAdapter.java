/*
 * Shows collage templates in a horizontal row and passes the tapped one to the
 * TemplateSelectListener. setTemplates swaps the list and a showPreview flag together and redraws
 * every item. Each LayoutHorizontalHolder then loads either the template's preview image alone, or
 * its thumbnail with an optional shape overlay. All paths are resolved under
 * PathUtil.TEMPLATE_ROOT.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;

import com.prisario.photoeditor.base.BaseAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

import image.ImageLoader;
import util.PathUtil;

public class LayoutHorizontalAdapter extends BaseAdapter {

    private List<Template> templates;
    /**
     * When true, items show preview images and no shape overlay. It is read at each bind, so it
     * changes only through setTemplates.
     */
    private boolean showPreview;
    private final TemplateSelectListener listener;

    public LayoutHorizontalAdapter(AppCompatActivity activity, TemplateSelectListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int viewType) {
        return IdTableFirst.layoutHorizontalItem;
    }

    @Override
    public BaseViewHolder onCreateHolder(View view, int viewType) {
        return new LayoutHorizontalHolder(view, activity);
    }

    public void bindItem(BaseViewHolder holder, int position) {
        // The holder keeps the template it receives so that its click can report it.
        holder.bind(position, templates.get(position));
    }

    /**
     * Both values change before one full redraw, so no item is drawn with the new list in the old
     * mode.
     */
    public void setTemplates(List<Template> templates, boolean showPreview) {
        this.templates = templates;
        this.showPreview = showPreview;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return templates == null ? 0 : templates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    public class LayoutHorizontalHolder extends BaseViewHolder {
        private ImageView thumbView;
        private ImageView shapeView;
        private Template template;

        public LayoutHorizontalHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            thumbView = itemView.findViewById(ResourceIds.templateThumb);
            shapeView = itemView.findViewById(ResourceIds.templateShape);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTemplateSelected(template);
                }
            });
        }

        @Override
        public void bind(int position, Object item) {
            template = (Template) item;
            // The early return keeps the shape visible in the thumbnail case. The GONE below runs
            // in preview mode and when there is no shape path, hiding any shape left by an earlier
            // bind of this recycled view.
            if (showPreview) {
                ImageLoader.loadImage(LayoutHorizontalAdapter.this.activity, PathUtil.TEMPLATE_ROOT.concat(template.getPreviewPath()), thumbView);
            } else {
                ImageLoader.loadImage(LayoutHorizontalAdapter.this.activity, PathUtil.TEMPLATE_ROOT.concat(template.getThumbPath()), thumbView);
                if (template.getShapePath() != null) {
                    shapeView.setVisibility(View.VISIBLE);
                    ImageLoader.loadWithPlaceholder(LayoutHorizontalAdapter.this.activity, PathUtil.TEMPLATE_ROOT.concat(template.getShapePath()), 0, shapeView);
                    return;
                }
            }
            shapeView.setVisibility(View.GONE);
        }

        @Override
        public void refresh(int position) {
        }
    }
}
