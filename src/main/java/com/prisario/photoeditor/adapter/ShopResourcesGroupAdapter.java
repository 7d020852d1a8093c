/*
 * Shows a shop's resource groups as pages, one per ResourceBean type plus an "all" page at
 * position 0, with each page holding a vertical list of groups for one category. setResource feeds
 * the outer adapter. Each TypeHolder asks ResourceGroupHelper for its page's groups and hands them
 * to its own ResourcesAdapter, whose ResourcesHolder rows show a title, an item count, a preview,
 * a "new" tag and a download/use button. Rows read the outer adapter's resource, int type and
 * fragment, so those must be set before rows bind. Button state comes from
 * DownloadManager.getGroupState and then from DownloadObserver callbacks, and a click either opens
 * ShopDetailsActivity or asks ShopActivity to use the group.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.base.BaseAdapter;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.view.NewTagView;
import com.lb.library.DensityUtils;

import decoration.SpaceItemDecoration;
import download.DownloadConfig;
import download.DownloadManager;
import downloader.DownloadListener;
import downloader.DownloadObserver;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import helper.LabelHelper;
import helper.ResourceGroupHelper;

public class ShopResourcesGroupAdapter extends BaseAdapter {
    /**
     * Category code shared by every row: 0 is shown as backgrounds and 1 and 2 as stickers. It
     * also selects the groups from ResourceGroupHelper and is passed on to useResource and
     * ShopDetailsActivity.
     */
    public int type;
    /**
     * Null until setResource is called; getItemCount then reports no pages, so the methods that
     * dereference it are not reached.
     */
    public ResourceBean resource;
    public Fragment fragment;

    public ShopResourcesGroupAdapter(AppCompatActivity activity,Fragment fragment, int type) {
        super(activity);
        this.fragment=fragment;
        this.type = type;
    }

    @Override
    public int getLayoutId(int viewType) {
        return LayoutIds.item_shop_resource_type;
    }

    @Override
    public BaseViewHolder onCreateHolder(View itemView, int viewType) {
        return new TypeHolder(itemView,activity);
    }

    public void setResource(ResourceBean resource) {
        this.resource = resource;
        notifyDataSetChanged();
    }

    /**
     * Page 0 is the "all" page and has no Type; page n maps to types index n - 1, so page 3
     * returns getTypes().get(2).
     */
    public ResourceBean.Type getTypeAt(int position) {
        return position == 0 ? null : resource.getTypes().get(position - 1);
    }

    @Override
    public int getItemCount() {
        // One page per type plus the leading "all" page; 4 types give 5 pages.
        return resource == null ? 0 : resource.getTypes().size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so an id names a slot rather than a particular type.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    public void bindItem(BaseViewHolder holder, int index) {
        // Uses the same offset as getTypeAt, and page 0 receives a null object.
        holder.bind(index, index == 0 ? null : resource.getTypes().get(index - 1));
    }

    public class TypeHolder extends BaseViewHolder {

        public ResourcesAdapter adapter;
        public ResourceBean.Type type;

        public TypeHolder(View itemView, AppCompatActivity activity) {
            super(itemView,activity);
            RecyclerView recyclerView = itemView.findViewById(ViewIds.recycler_view);
            adapter = new ResourcesAdapter(activity);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            // 4dp converted to pixels for this screen; the decoration's spacing arguments are
            // multiples of it.
            int dp4 = DensityUtils.dp2px(mActivity, 4f);
            recyclerView.addItemDecoration(new SpaceItemDecoration(dp4 * 3, false, true, -dp4 * 3, dp4));
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void bind(int position, Object object) {
            List<ResourceBean.GroupBean> groups;
            if (position == 0) {
                // The "all" page keeps no Type and asks for every group of this category.
                this.type = null;
                groups = ResourceGroupHelper.getAllGroups(resource, ShopResourcesGroupAdapter.this.type);
            } else {
                this.type = (ResourceBean.Type) object;
                groups = ResourceGroupHelper.getGroups(resource, this.type, ShopResourcesGroupAdapter.this.type);
            }
            // Replacing the list rebinds every row of this page through notifyDataSetChanged.
            adapter.setGroups(groups);
        }

        @Override
        public void refresh(int position) {
            // Delegates to the inner adapter's refresh, which ResourcesAdapter inherits from
            // BaseAdapter.
            adapter.refresh();
        }
    }

    public class ResourcesAdapter extends BaseAdapter {
        public List<ResourceBean.GroupBean> groups;

        public ResourcesAdapter(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public int getLayoutId(int viewType) {
            return LayoutIds.item_shop_resource_group;
        }

        @Override
        public BaseViewHolder onCreateHolder(View itemView, int viewType) {
            return new ResourcesHolder(itemView,activity);
        }

        @Override
        public int getItemCount() {
            // A page stays empty until setGroups supplies a list, so bindItem is never reached with
            // groups null.
            return groups == null ? 0 : groups.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseViewHolder) holder, position);
        }

        public void bindItem(BaseViewHolder holder, int position) {
            // Position maps directly onto the groups list, with no header offset as in the outer
            // adapter.
            holder.bind(position, groups.get(position));
        }

        public void setGroups(List<ResourceBean.GroupBean> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }
    }

    public class ResourcesHolder extends BaseViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView preview;
        public NewTagView newTag;
        public ButtonProgressView downloadButton;

        public ResourceBean.GroupBean group;
        /**
         * Local folder of the group, made of RESOURCE_DIR, a category folder and the group name;
         * built in bind and read by refresh to query the download state.
         */
        public String groupPath;

        public ResourcesHolder(View itemView, AppCompatActivity activity) {
            super(itemView,activity);
            newTag = itemView.findViewById(ViewIds.new_tag_view);
            preview =itemView.findViewById(ViewIds.group_preview);
            title = itemView.findViewById(ViewIds.group_title);
            subtitle = itemView.findViewById(ViewIds.group_subtitle);
            downloadButton =itemView.findViewById(ViewIds.group_download);
            // The row and its button share one listener, which tells them apart by view id.
            itemView.setOnClickListener(clickListener);
            downloadButton.setOnClickListener(clickListener);
        }

        @Override
        public void bind(int position, Object object) {
            group = (ResourceBean.GroupBean) object;
            String subTitleText = null;
            // Switches on the outer adapter's int type, not on the TypeHolder's Type. Any value
            // other than 0, 1 or 2 leaves the subtitle empty and leaves the title and groupPath as
            // the last bind set them.
            switch (type) {
                case 0:
                    // The count is the size of getDataList(), so a group of 12 items fills 12 into
                    // the background_count format.
                    subTitleText = String.format(activity.getString(StringIds.background_count), group.getDataList().size());
                    groupPath = DownloadConfig.RESOURCE_DIR+"/Background/" + group.getGroup_name();
                    title.setText(LabelHelper.formatName(group.getGroup_name()));
                    break;
                case 1:
                case 2:
                    subTitleText = String.format(activity.getString(StringIds.sticker_count), group.getDataList().size());
                    groupPath = DownloadConfig.RESOURCE_DIR+"/Sticker/" + group.getGroup_name();
                    title.setText(LabelHelper.formatName(group.getGroup_name()));
                    break;
            }
            subtitle.setText(subTitleText);
            // Preview URL is BASE_URL followed by the group's relative preview path.
            ImageLoader.loadImage(activity, DownloadConfig.BASE_URL+ group.getPreview_bg_url(), preview);
            // Must run after groupPath is set, because refresh passes it to getGroupState.
            refresh(position);
        }

        @Override
        public void refresh(int position) {
            // Each item's relative URL gets the BASE_URL prefix, giving the full list that the
            // group state is computed over.
            List<String> urls = new ArrayList<>();
            for (ResourceBean.GroupBean.DataListBean data : group.getDataList()) {
                urls.add(DownloadConfig.BASE_URL + data.getUrl());
            }
            int state = DownloadManager.getGroupState(group.getGroup_name(), groupPath, urls);
            // States 0 and 2 register this holder's listener under the group name so that
            // onDownloadEnd can update the button; other states drop it, so a recycled holder
            // no longer follows the group it showed before. State 3 shows button state 2, which a
            // click treats as "use". Every other state shows button state 0.
            DownloadObserver.removeListener(downloadListener);
            if (state == 0 || state == 2) {
                DownloadObserver.addListener(group.getGroup_name(), downloadListener);
                downloadButton.setState(ButtonProgressView.STATE_DOWNLOAD);
            } else if (state == 3) {
                downloadButton.setState(ButtonProgressView.STATE_USE);
            } else {
                downloadButton.setState(ButtonProgressView.STATE_DOWNLOAD);
            }

            // groups uploaded within the last 30 days that are not downloaded yet show the "new" tag
            boolean isNew = System.currentTimeMillis()
                    - group.getUploadTime() < 1000L * 60 * 60 * 24 * 30 && state != 3;
            // The window multiplies out to 2,592,000,000 ms, which exceeds the int maximum of
            // 2,147,483,647; the 1000L literal keeps the product a long.
            newTag.setVisibility(isNew ? View.VISIBLE : View.GONE);
        }

        public final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button click acts on the button only when it is not in STATE_DOWNLOAD:
                // STATE_USE applies the group, and any other state does nothing. Row clicks, and
                // button clicks in STATE_DOWNLOAD, fall through to the details screen.
                if (v.getId() == ViewIds.group_download && downloadButton.getState() != ButtonProgressView.STATE_DOWNLOAD) {
                    if (downloadButton.getState() == ButtonProgressView.STATE_USE) {
                        String groupName = group.getGroup_name();
                        ((ShopActivity) activity).useResource(type, groupName);
                    }
                    return;
                }
                // Opens details through the fragment with request code 37, so the result returns
                // to that fragment.
                ShopDetailsActivity.openActivity(fragment, type, group, 37);
            }
        };

        public final DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadEnd(String url, int errorCode) {
                // Codes 1 and 2 restore the download button, and 0 switches it to use and hides
                // the new tag; other codes leave the row as it is. The url is not compared, since
                // refresh registered this listener under the group name.
                if (errorCode == 2 || errorCode ==1) {
                    downloadButton.setState(ButtonProgressView.STATE_DOWNLOAD);
                } else if (errorCode == 0) {
                    downloadButton.setState(ButtonProgressView.STATE_USE);
                    newTag.setVisibility(View.GONE);
                }
            }

            // Progress and start events do not change the row.
            @Override
            public void onDownloadProgress(String url, long current, long total) {
            }

            @Override
            public void onDownloadStart(String url) {
            }
        };
    }
}
