/*
 * Lists the frame catalogue of a FrameBean by category. Each category takes two adjacent
 * positions: a title that opens a category dialog, and a row holding its own horizontal
 * FrameHorizontalAdapter. Both holders map an adapter position to a category with position / 2.
 * Every nested adapter shares the same FrameSelector, so a selection made in one row is the state
 * all rows read for their borders. setFrameBean replaces the data and redraws everything; until it
 * is called, the list is empty.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import app.ids.StringIds;
import com.prisario.photoeditor.base.BaseAdapter;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.dialog.DialogFrameCategory;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.ResourceTitleView;
import com.lb.library.DensityUtils;
import helper.LabelHelper;
import download.DownloadConfig;
import frame.FrameBeanHelper;
import decoration.SpaceItemDecoration;

public class FrameListAdapter extends BaseAdapter {

    private FrameBean frameBean;
    private final FrameSelector selectionListener;
    private DialogFrameCategory categoryDialog;

    @Override
    public int getLayoutId(int viewType) {
        // View type 1 is the title layout; the row layout differs inside a BaseEditorActivity.
        if (viewType == 1) {
            return IdTableFirst.layoutFrameTitle;
        } else {
            return activity instanceof BaseEditorActivity ? IdTableFirst.layoutFrameRowEditor : IdTableFirst.layoutFrameRow;
        }
    }

    public class FrameRowHolder extends BaseViewHolder {

        private RecyclerView recyclerView;
        private FrameHorizontalAdapter horizontalAdapter;
        private FrameBean.Type type;

        /**
         * Each row holder builds its nested horizontal list once, with 8 dp spacing, and only
         * swaps the frames when bound.
         */
        public FrameRowHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            recyclerView = itemView.findViewById(ResourceIds.frameRecyclerView);
            int space = DensityUtils.dp2px(mActivity, 8.0f);
            recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
            horizontalAdapter = new FrameHorizontalAdapter(mActivity, selectionListener);
            recyclerView.setAdapter(horizontalAdapter);
        }

        @Override
        public void bind(int position, Object object) {
            this.type = frameBean.getTypes().get(position / 2);
            // Only the first category's row (position 1) gets the leading empty item, and only
            // inside a BaseEditorActivity, so there is at most one place to pick no frame.
            boolean hasPlaceholder = position == 1 && activity instanceof BaseEditorActivity;
            horizontalAdapter.setFrames(FrameBeanHelper.getFrames(frameBean, type.getType()), hasPlaceholder);
        }

        @Override
        public void refresh(int position) {
            horizontalAdapter.refresh();
        }
    }


    public class FrameTitleHolder extends BaseViewHolder {

        private ResourceTitleView titleView;
        private FrameBean.Type type;
        private ImageView iconView;

        public FrameTitleHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            titleView = itemView.findViewById(ResourceIds.frameTitleView);
            // Inside a BaseEditorActivity, the title and icon are white and the icon is at 0.5
            // alpha; elsewhere, both use the titleColor resource and the icon is at 0.25 alpha.
            titleView.setTitleColor(activity instanceof BaseEditorActivity ? Color.WHITE : compat.ResourceCompat.getColor(activity, StringIds.titleColor));
            iconView = itemView.findViewById(ResourceIds.frameMoreIcon);
            iconView.setColorFilter(!(activity instanceof BaseEditorActivity) ? compat.ResourceCompat.getColor(activity, StringIds.titleColor) : Color.WHITE);
            iconView.setAlpha(activity instanceof BaseEditorActivity ? 0.5f : 0.25f);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single dialog is created on first tap and reused by every title; a tap
                    // while it is showing is ignored. It receives the current selection and the
                    // frames of this title's category.
                    if (categoryDialog == null) {
                        categoryDialog = new DialogFrameCategory(mActivity);
                    }
                    if (!categoryDialog.isShowing()) {
                        categoryDialog.show(selectionListener.getFrame(), type, FrameBeanHelper.getFrames(frameBean, type.getType()));
                    }
                }
            });
        }

        @Override
        public void bind(int position, Object object) {
            this.type = frameBean.getTypes().get(position / 2);
            titleView.setTitle(LabelHelper.getLabel(type.getType()));
            // A null icon path stays null instead of being joined to BASE_URL.
            titleView.setIcon(type.getIcon() == null ? null : DownloadConfig.BASE_URL + type.getIcon());
        }

        @Override
        public void refresh(int position) {

        }
    }

    @Override
    public BaseViewHolder onCreateHolder(View view, int viewType) {
        return viewType == 1 ? new FrameTitleHolder(view, activity) : new FrameRowHolder(view, activity);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(position, null);
    }

    public void setFrameBean(FrameBean frameBean) {
        this.frameBean = frameBean;
        notifyDataSetChanged();
    }

    public FrameListAdapter(AppCompatActivity activity, FrameSelector listener) {
        super(activity);
        this.selectionListener = listener;
    }

    @Override
    public int getItemCount() {
        // Two positions per category: three categories give six items, where position 4 is the
        // third title and position 5 is its row.
        return frameBean == null ? 0 : frameBean.getTypes().size() * 2;
    }

    @Override
    public int getItemViewType(int position) {
        // even positions hold a category title, odd positions the frame row of that category
        return position % 2 == 0 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }
}
