/*
 * Lists six fixed background entries followed by the downloadable background groups, all in the
 * same row layout. The fixed entries are built once in the constructor. The downloadable ones are
 * copied from the resource manager's background catalogue on construction and on each refresh, and
 * only when showResources is set. Every bind asks the listener for the checked index and the
 * picker colour, so after a click the whole list is rebound to move the mark. A click is routed by
 * which of the holder's two fields is set.
 */
package com.prisario.photoeditor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;

import java.util.ArrayList;
import java.util.List;

import download.DownloadConfig;
import image.ImageLoader;
import resource.ResourceManager;
import utils.DrawableFactory;

/**
 * The background list: the fixed entries (colour picker, white, black, colour, gradient and
 * pattern panels) and, when asked, the downloadable background groups of the catalogue. The
 * listener decides which entry is checked.
 */
public class BgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two view types split the positions: fixed entries first, catalogue groups after them;
     * both use the same holder.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_BEAN = 1;

    public interface Listener {
        void onGroupClick(BgGroup item);

        void onBeanClick(ResourceBean.GroupBean item);

        /**
         * The resources index of the checked entry.
         */
        int getCheckedIndex();

        /**
         * The colour taken with the picker, or 0.
         */
        int getPickerColor();
    }

    private final Activity activity;
    private final Listener listener;
    private final boolean showResources;
    private final List<BgGroup> groups = new ArrayList<>();
    private final List<ResourceBean.GroupBean> beans = new ArrayList<>();

    public BgAdapter(Activity activity, Listener listener, boolean showResources) {
        this.activity = activity;
        this.listener = listener;
        this.showResources = showResources;
        // The first argument is the resources index compared with the listener's getCheckedIndex;
        // -2 is also the picker entry, which can show the picked colour.
        groups.add(new BgGroup(-2, R.drawable.color_picker_icon, R.string.bg_picker));
        groups.add(new BgGroup(-5, R.drawable.bg_white, R.string.bg_white));
        groups.add(new BgGroup(-6, R.drawable.bg_black, R.string.bg_black));
        groups.add(new BgGroup(-7, R.drawable.bg_color, R.string.bg_color));
        groups.add(new BgGroup(-8, R.drawable.bg_gradient, R.string.bg_gradient));
        groups.add(new BgGroup(-9, R.drawable.bg_matte, R.string.bg_matte));
        loadBeans();
    }

    private void loadBeans() {
        // Cleared first so a refresh replaces the catalogue groups instead of appending them
        // again; with showResources off or no catalogue the list stays empty and only the fixed
        // entries show.
        beans.clear();
        ResourceBean bean = ResourceManager.getBackgroundBean();
        if (showResources && bean != null && bean.getBackgrounds() != null) {
            beans.addAll(bean.getBackgrounds());
        }
    }

    /**
     * Reads the catalogue again and redraws the checked state.
     */
    public void refresh() {
        loadBeans();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position < groups.size() ? TYPE_GROUP : TYPE_BEAN;
    }

    @Override
    public int getItemCount() {
        return groups.size() + beans.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_bg_group, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        if (position < groups.size()) {
            itemHolder.bindGroup(groups.get(position));
        } else {
            // Positions past the fixed entries are offset by their count: with six fixed entries,
            // position 6 is bean 0.
            itemHolder.bindBean(beans.get(position - groups.size()));
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final TextView name;
        private final View checked;
        private BgGroup group;
        private ResourceBean.GroupBean bean;

        ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.bgGroupIcon);
            name = itemView.findViewById(R.id.bgGroupName);
            checked = itemView.findViewById(R.id.bgGroupChecked);
            itemView.setOnClickListener(this);
        }

        void bindGroup(BgGroup group) {
            this.group = group;
            // Holders are reused, so the other field is reset; onClick chooses its callback by
            // which field is non-null.
            this.bean = null;
            name.setText(group.getNameRes());
            icon.setImageResource(group.getIconRes());
            int pickerColor = listener.getPickerColor();
            // The picked colour goes behind the picker icon only when the listener reports a
            // non-zero colour; otherwise the background is cleared so a reused row drops an
            // earlier colour.
            if (group.getResourcesIndex() == -2 && pickerColor != 0) {
                icon.setBackground(DrawableFactory.createRoundDrawable(pickerColor, 0));
            } else {
                icon.setBackground(null);
            }
            checked.setVisibility(listener.getCheckedIndex() == group.getResourcesIndex() ? View.VISIBLE : View.GONE);
        }

        void bindBean(ResourceBean.GroupBean bean) {
            this.group = null;
            this.bean = bean;
            name.setText(bean.getGroup_name());
            icon.setBackground(null);
            ImageLoader.loadImage(activity, DownloadConfig.BASE_URL + bean.getGroup_bg_url(), icon);
            // Catalogue groups are never marked.
            checked.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (group != null) {
                listener.onGroupClick(group);
            } else if (bean != null) {
                listener.onBeanClick(bean);
            }
            // Rebinds every row so the mark follows the listener's new state.
            notifyDataSetChanged();
        }
    }
}
