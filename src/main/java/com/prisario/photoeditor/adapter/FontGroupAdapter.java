/*
 * Shows a vertical list of font groups, where each row hosts its own nested RecyclerView of fonts.
 * setGroups swaps the whole list and redraws every row. Each row holder builds its inner list and
 * ShopTextItemAdapter once, when it is created. Binding a group then only hands that group's fonts
 * to the existing inner adapter.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntityGroup;
import com.lb.library.CollectionUtil;
import com.lb.library.DensityUtils;
import decoration.SpaceItemDecoration;

import java.util.List;

public class FontGroupAdapter extends RecyclerView.Adapter {

    private final BaseActivity activity;
    private final LayoutInflater inflater;
    private List<FontEntityGroup> groups;

    public FontGroupAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Throws if setGroups has not been called yet, because groups starts out null, or if index is
     * out of range.
     */
    public FontEntityGroup getGroup(int index) {
        return groups.get(index);
    }

    public void setGroups(List<FontEntityGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(groups);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent, because RecyclerView adds the row itself.
        return new FontGroupViewHolder(activity, inflater.inflate(IdTableFirst.font_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter is declared raw, so the holder arrives untyped; the cast holds because
        // onCreateViewHolder only ever builds FontGroupViewHolder.
        FontGroupViewHolder viewHolder = (FontGroupViewHolder) holder;
        viewHolder.bind(groups.get(position));
    }

    /**
     * Keeps one nested list per row, so recycling a row reuses its inner adapter instead of
     * rebuilding it.
     */
    public static class FontGroupViewHolder extends RecyclerView.ViewHolder {
        private final BaseActivity activity;
        private final ShopTextItemAdapter fontAdapter;
        private final RecyclerView recyclerView;

        public FontGroupViewHolder(BaseActivity activity, View itemView) {
            super(itemView);
            this.activity = activity;
            // Four density-independent pixels converted to pixels, used as the gap passed to the
            // item decoration below.
            int space = DensityUtils.dp2px(activity, 4.0F);
            recyclerView = itemView.findViewById(ResourceIds.font_recycler_view);
            recyclerView.addItemDecoration(new SpaceItemDecoration(space, false, true, -space, space));
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            fontAdapter = new ShopTextItemAdapter(activity);
            recyclerView.setAdapter(fontAdapter);
        }

        public void bind(FontEntityGroup group) {
            fontAdapter.setFonts(group.getFonts());
        }
    }
}
