/*
 * Lists the collage templates that match the activity's current photo count in a two-row
 * horizontal grid, and applies the one tapped. refreshData calls loadData for a new template list
 * only when the photo count has changed. Otherwise it just rebinds the cells and scrolls to the
 * current template. Tapping a cell sets that template on the CollageView, reloads its bitmaps, and
 * re-highlights all cells with a "check" payload. It then asks the owning menu to re-sync its
 * settings panel.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.lb.library.DensityUtils;

import decoration.SingleSpaceDecoration;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import app.ids.StringIds;

import java.util.List;

import image.ImageLoader;
import util.PathUtil;

public class CollageLayoutPager extends BasePagerItem {

    public CollageActivity activity;
    public CollageView collageView;
    public CollageLayoutMenu menu;
    public RecyclerView recyclerView;
    public LayoutAdapter adapter;
    /**
     * The photo count the list was last loaded for. It starts at 0, so the constructor's
     * refreshData loads unless the activity reports 0 photos.
     */
    public int photoSize;
    /**
     * Null until the first load arrives, and getItemCount reports 0 until then.
     */
    public List<Template> templates;

    public CollageLayoutPager(CollageActivity activity, CollageView collageView, CollageLayoutMenu menu) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        this.menu = menu;
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(IdTableFirst.collageLayoutPager, null);
        recyclerView = mContentView.findViewById(ResourceIds.layoutRecycler);
        // Two rows in a horizontal layout, so items fill columns of two and scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SingleSpaceDecoration(DensityUtils.dp2px(activity, 8)));
        adapter = new LayoutAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public Object loadDataInBackgroundThread(Object param) {
        // Fetches the templates for the count stored in photoSize. onDataLoaded casts its result
        // back to a template list.
        return TemplateHelper.get().getTemplatesByPhotoSize(photoSize);
    }

    @Override
    public void onDataLoaded(Object data, Object result) {
        templates = (List<Template>) result;
        adapter.notifyDataSetChanged();
        // Scrolls the grid to the template the collage currently uses.
        recyclerView.scrollToPosition(templates.indexOf(collageView.getTemplate()));
    }

    @Override
    public void refreshData() {
        // Compares counts before loading. For example, if the count is 3 both times, only the
        // highlight and scroll position are refreshed.
        if (photoSize != activity.getPhotoSize()) {
            photoSize = activity.getPhotoSize();
            loadData();
        } else {
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(templates.indexOf(collageView.getTemplate()));
        }
    }

    public class LayoutAdapter extends RecyclerView.Adapter<LayoutHolder> {

        public void bindHolder(LayoutHolder holder, final int position) {
            holder.onBind(position);
        }

        /**
         * An empty payload list means a full bind through the base implementation, which calls the
         * two-argument onBindViewHolder. Any payload, such as "check", only redoes the highlight
         * and loads no images.
         */
        public void bindHolderWithPayload(LayoutHolder holder, final int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.onRefresh();
            }
        }

        @NonNull
        @Override
        public LayoutHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LayoutHolder(
                    LayoutInflater.from(activity).inflate(IdTableFirst.layoutItem, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LayoutHolder holder, int position) {
            this.bindHolder(holder, position);

        }

        @Override
        public void onBindViewHolder(@NonNull LayoutHolder holder, final int position, @NonNull List<Object> payloads) {
            this.bindHolderWithPayload(holder, position, payloads);
        }

        @Override
        public int getItemCount() {
            return templates == null ? 0 : templates.size();
        }

        private void refreshCheckState() {
            // Marks every item changed with a payload, so each cell goes through onRefresh instead
            // of a full bind.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    public class LayoutHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivLayout;
        private ImageView ivShape;
        private Template template;

        public LayoutHolder(View itemView) {
            super(itemView);
            ivLayout = itemView.findViewById(ResourceIds.ivLayout);
            ivShape = itemView.findViewById(ResourceIds.ivShape);
            itemView.setOnClickListener(this);
        }

        public void onBind(int position) {
            this.template = templates.get(position);
            // Template paths are relative to PathUtil.TEMPLATE_ROOT.
            ImageLoader.loadImage(activity, PathUtil.TEMPLATE_ROOT.concat(template.getThumbPath()), ivLayout);
            // The shape overlay is optional. A cell without a shape path hides the overlay, so a
            // recycled view does not keep a previous template's shape.
            if (template.getShapePath() != null) {
                ivShape.setVisibility(View.VISIBLE);
                ImageLoader.loadWithPlaceholder(activity, PathUtil.TEMPLATE_ROOT.concat(template.getShapePath()), 0, ivShape);
            } else {
                ivShape.setVisibility(View.GONE);
            }
            // Applies the highlight after loading the images, so a full bind also shows the
            // current selection.
            onRefresh();
        }

        @Override
        public void onClick(View v) {
            // The template must be set first, because refreshCheckState compares each cell against
            // collageView.getTemplate. updatePanel then checks hasFrame again for the new layout.
            collageView.setTemplate(template);
            collageView.loadBitmaps(false);
            adapter.refreshCheckState();
            menu.updatePanel(true);
        }

        public void onRefresh() {
            // Uses Template.equals. The selected cell is fully opaque and tinted with the selected
            // color; every other cell is half transparent and tinted white.
            if (this.template.equals(collageView.getTemplate())) {
                ivLayout.setAlpha(1.0f);
                ivLayout.setColorFilter(activity.getResources().getColor(StringIds.colorSelected));
            } else {
                ivLayout.setAlpha(0.5f);
                ivLayout.setColorFilter(Color.WHITE);
            }
        }
    }
}
