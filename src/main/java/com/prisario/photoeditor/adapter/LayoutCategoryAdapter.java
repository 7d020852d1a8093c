/*
 * Shows collage layout categories as rows of a list, each row holding its own nested grid of
 * templates. The category named "All" gets a row with a sidebar and one grid of every shop
 * template split into headed groups, while every other category gets a plain four-column grid of
 * that category's templates. Taps in any nested grid go to the single TemplateSelectListener given
 * at construction. No rows appear until setCategories is called, and each call replaces the whole
 * list.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.view.collage.LayoutSideBar;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.lb.library.DensityUtils;

import decoration.SingleSpaceDecoration;

import res.R;

public class LayoutCategoryAdapter extends BaseAdapter {
    private final TemplateSelectListener listener;
    /**
     * Null until setCategories runs; its order is the row order.
     */
    private String[] categories;

    public LayoutCategoryAdapter(AppCompatActivity activity, TemplateSelectListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the "All" row and type 1 is any other category; getLayoutId and onCreateHolder
        // rely on these same two values.
        if (categories[position].equals("All")) return 0;
        return 1;
    }

    @Override
    public int getLayoutId(int viewType) {
        return viewType == 0 ? R.layout.item_layout_category_all : R.layout.item_layout_category_vertical;
    }

    @Override
    public BaseViewHolder onCreateHolder(View convertView, int viewType) {
        return (viewType == 0) ? new AllTemplatesHolder(convertView, activity) : new CategoryTemplatesHolder(convertView, activity);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Holders look the category up in the categories field by position rather than using the
        // item passed here.
        holder.bind(position, categories[position]);
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    private class CategoryTemplatesHolder extends BaseViewHolder {
        private RecyclerView recyclerView;
        private LayoutVerticalGridAdapter adapter;
        private GridLayoutManager layoutManager;

        public CategoryTemplatesHolder(View convertView, AppCompatActivity activity) {
            super(convertView, activity);
            recyclerView = convertView.findViewById(R.id.recycler_view);
            // Cells sit 12 dp apart in a four-column grid.
            int space = DensityUtils.dp2px(mActivity, 12);
            recyclerView.addItemDecoration(new SingleSpaceDecoration(space));
            layoutManager = new GridLayoutManager(mActivity, 4);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new LayoutVerticalGridAdapter(mActivity, listener);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void refresh(int position) {
        }

        @Override
        public void bind(int position, Object item) {
            // Templates are fetched again from TemplateHelper on every bind, and the flag is true
            // only for the category named "Popular".
            adapter.setData(TemplateHelper.get().getTemplatesByType(categories[position]), categories[position].equals("Popular"));
        }
    }

    private class AllTemplatesHolder extends BaseViewHolder {
        private RecyclerView recyclerView;
        private LayoutAllAdapter adapter;
        private LayoutSideBar sideBar;
        private GridLayoutManager layoutManager;
        /**
         * Last known sidebar index, written both by sidebar taps and by scrolling, so the sidebar
         * is only updated when the visible group actually changes.
         */
        private int selectedIndex;

        public AllTemplatesHolder(View convertView, AppCompatActivity activity) {
            super(convertView, activity);
            sideBar = convertView.findViewById(R.id.side_bar);
            sideBar.setListener(new LayoutSideBar.OnIndexChangeListener() {
                @Override
                public void onIndexChanged(int position) {
                    selectedIndex = position;
                    // Sidebar indexes sit one below adapter group indexes, so sidebar entry 0
                    // scrolls to group 1.
                    scrollToCategory(position + 1);
                }
            });
            recyclerView = convertView.findViewById(R.id.recycler_view);
            int space = DensityUtils.dp2px(mActivity, 12);
            recyclerView.addItemDecoration(new SingleSpaceDecoration(space));
            layoutManager = new GridLayoutManager(mActivity, 4);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Group headers fill the whole row of four columns, while each template takes
                    // one column.
                    return adapter.isGroupHeader(position) ? 4 : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            adapter = new LayoutAllAdapter(mActivity, listener);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int index = layoutManager.findFirstVisibleItemPosition();
                    // Converts back to a sidebar index: if the first visible item belongs to group
                    // 3, the sidebar is set to index 2, matching the +1 used when a sidebar tap
                    // scrolls.
                    index = adapter.getGroupIndex(index) - 1;
                    if (selectedIndex != index) {
                        selectedIndex = index;
                        sideBar.setSelectIndex(selectedIndex);
                    }
                }
            });
        }

        @Override
        public void refresh(int position) {

        }

        /**
         * Puts the first item of the group at the top of the grid, and does nothing when that item
         * is already the first visible one.
         */
        private void scrollToCategory(int group) {
            int visibleIndex = layoutManager.findFirstVisibleItemPosition();
            int moveIndex = adapter.getTemplateStartPosition(group);
            if (visibleIndex == moveIndex) {
                return;
            }
            layoutManager.scrollToPositionWithOffset(moveIndex, 0);
        }

        @Override
        public void bind(int position, Object item) {
            // The content does not depend on the position: every bind loads the full set of shop
            // templates.
            adapter.setTemplates(TemplateHelper.get().getShopTemplates());
        }
    }
}
