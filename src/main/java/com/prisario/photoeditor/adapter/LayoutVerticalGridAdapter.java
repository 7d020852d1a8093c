/*
 * Shows a grid of collage templates, each cell loading an image from under PathUtil.TEMPLATE_ROOT
 * and telling the TemplateSelectListener which template was tapped. setData swaps the list and the
 * preview flag together and redraws every row. Each holder's bind reads that flag to choose
 * between the preview image alone or the thumbnail plus an optional shape overlay. The holder
 * keeps the template from its latest bind so its click listener can report it.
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

public class LayoutVerticalGridAdapter extends BaseAdapter {
    public final TemplateSelectListener listener;
    /**
     * Null until setData runs; getItemCount treats null as zero rows, so the grid can be shown
     * empty before any data arrives.
     */
    public List items;
    /**
     * Read by every holder during bind, so a change only shows up after setData calls
     * notifyDataSetChanged.
     */
    public boolean preview;

    public LayoutVerticalGridAdapter(AppCompatActivity activity, TemplateSelectListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int viewType) {
        return IdTableFirst.itemLayoutVerticalGrid;
    }

    @Override
    public BaseViewHolder onCreateHolder(View view, int viewType) {
        return new LayoutVerticalGridHolder(view, this.activity);
    }

    public void bindItem(BaseViewHolder baseViewHolder, int position) {
        baseViewHolder.bind(position, this.items.get(position));
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    public class LayoutVerticalGridHolder extends BaseViewHolder {
        public ImageView ivShape;
        public ImageView ivThumb;
        public Template template;

        public LayoutVerticalGridHolder(View view, AppCompatActivity activity) {
            super(view, activity);
            this.ivThumb = view.findViewById(ResourceIds.ivTemplateThumb);
            this.ivShape = view.findViewById(ResourceIds.ivTemplateShape);

            // The listener reads the template field at tap time, so it reports whichever template
            // this recycled view was bound to last.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTemplateSelected(template);
                }
            });
        }

        @Override
        public void bind(int position, Object item) {
            this.template = (Template) item;
            // Preview mode never shows the shape overlay: this branch falls through to the GONE
            // below.
            if (LayoutVerticalGridAdapter.this.preview) {
                ImageLoader.loadImage(LayoutVerticalGridAdapter.this.activity, PathUtil.TEMPLATE_ROOT.concat(this.template.getPreviewPath()), this.ivThumb);
            } else {
                ImageLoader.loadImage(LayoutVerticalGridAdapter.this.activity, PathUtil.TEMPLATE_ROOT.concat(this.template.getThumbPath()), this.ivThumb);
                if (this.template.getShapePath() != null) {
                    this.ivShape.setVisibility(View.VISIBLE);
                    ImageLoader.loadWithPlaceholder(LayoutVerticalGridAdapter.this.activity, PathUtil.TEMPLATE_ROOT.concat(this.template.getShapePath()), 0, this.ivShape);
                    // Returning keeps the overlay visible; every other path reaches the GONE
                    // below, which also clears a visibility left over from a recycled cell.
                    return;
                }
            }
            this.ivShape.setVisibility(View.GONE);
        }

        @Override
        public void refresh(int position) {
        }
    }

    public void setData(List list, boolean preview) {
        this.items = list;
        this.preview = preview;
        notifyDataSetChanged();
    }
}
