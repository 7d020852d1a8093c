/*
 * Builds the sticker picker menu: a ViewPager2 of sticker groups with a matching icon tab strip,
 * where three built-in groups (history, custom, default) always come first and the groups from
 * ResourceManager's resource bean follow them. The constructor runs initView to create the views
 * and the built-in groups, then initData to fill the pager with the built-ins alone, then
 * loadData, whose overrides here build and sort the remote group list before initData runs again.
 * The groups list is shared by the adapter, the tab binder and the page callback, so a list index
 * is also a page and tab position. defaultGroup remembers the last selected page across reloads,
 * and pendingGroupName holds a selection requested before the list has loaded.
 */
package com.prisario.photoeditor.ui.sticker;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import resource.ResourceManager;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.entity.ResourceBean.GroupBean;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.sticker.adapter.StickerAdapter;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.CustomTabMediator;
import com.welmerix.sticker.StickerManager;

import download.DownloadConfig;
import download.DownloadManager;
import image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.ids.DrawableIds;
import app.ids.IdTableFirst;
import app.ids.ResourceIds;

public class StickerMenu extends BaseMenu {
    public final List groups = new ArrayList<>();
    public final List builtinGroups = new ArrayList<>();
    public List downloadedGroups;
    public GroupBean defaultGroup;
    public ViewPager2 viewPager;
    public StickerAdapter adapter;
    public CustomTabLayout tabLayout;
    public CustomTabMediator tabLayoutMediator;
    public String pendingGroupName;

    /**
     * initView must run before initData, because initData uses the adapter, the pager and
     * defaultGroup that initView creates.
     */
    public StickerMenu(AppCompatActivity activity) {
        super(activity);
        initView();
        initData();
        loadData();
        ResourceManager.loadStickers();
    }

    @Override
    public int getContainerViewId() {
        return ResourceIds.menu_container;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(mActivity, 300);
    }

    @Override
    public int getLayoutId() {
        return IdTableFirst.layout_sticker_menu;
    }

    /**
     * Gives the host editor back its centred view layout; a host that is none of these four
     * activity types is left unchanged.
     */
    @Override
    public void hide() {
        if (mActivity instanceof PhotoEditorActivity)
            ((PhotoEditorActivity) mActivity).setCenterViewGravity(true);
        else if (mActivity instanceof CollageActivity)
            ((CollageActivity) mActivity).setCenterViewGravity(true);
        else if (mActivity instanceof FreestyleActivity)
            ((FreestyleActivity) mActivity).setCenterViewGravity(true);
        else if (mActivity instanceof TemplateActivity)
            ((TemplateActivity) mActivity).setCenterViewGravity(true);
    }

    /**
     * Rebuilds groups from scratch on every call, so a reload after onDataLoaded replaces the
     * remote groups instead of appending them a second time.
     */
    public void initData() {
        groups.clear();
        groups.addAll(builtinGroups);
        if (downloadedGroups != null)
            groups.addAll(downloadedGroups);
        adapter.setData(groups);
        // A pending name is applied only once the remote list exists; otherwise the last selected
        // group is restored, which on the first call is the "default" built-in at index 2.
        if (!TextUtils.isEmpty(pendingGroupName) && downloadedGroups != null) {
            setSelectPager(pendingGroupName);
            pendingGroupName = null;
        } else
            viewPager.setCurrentItem(groups.indexOf(defaultGroup), false);
    }

    public void initView() {
        view.findViewById(ResourceIds.btn_shop).setOnClickListener(clickListener);
        // The shop button is shown only when the account config enables the shop.
        view.findViewById(ResourceIds.btn_shop).setVisibility(AccountManager.getInstance().getConfig().isShopEnabled() ? View.VISIBLE : View.GONE);
        view.findViewById(ResourceIds.btn_close).setOnClickListener(clickListener);
        tabLayout = view.findViewById(ResourceIds.tab_layout);
        viewPager = view.findViewById(ResourceIds.sticker_pager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Tracks the selected group so initData can return to the same page after the list
                // is rebuilt.
                defaultGroup = (GroupBean) groups.get(position);
            }
        });
        adapter = new StickerAdapter(mActivity);
        viewPager.setAdapter(adapter);

        tabLayoutMediator = new CustomTabMediator(tabLayout, viewPager, new CustomTabMediator.TabViewProvider() {
            @Override
            public int getTabLayoutId() {
                return IdTableFirst.item_sticker_tab;
            }

            @Override
            public void bindTab(View customView, int position) {
                ImageView icon = customView.findViewById(ResourceIds.tab_icon);
                // Positions 0 to 2 are the built-in groups in the order initView adds them, so
                // they get fixed local icons; clearing the loader first keeps a recycled tab from
                // showing an image still loading for a remote group.
                if (position == 0) {
                    ImageLoader.clear(mActivity, icon);
                    icon.setImageResource(DrawableIds.ic_sticker_history);
                } else if (position == 1) {
                    ImageLoader.clear(mActivity, icon);
                    icon.setImageResource(DrawableIds.ic_sticker_custom);
                } else if (position == 2)
                    ImageLoader.loadResource(mActivity, DrawableIds.ic_sticker_default, icon);
                else {
                    GroupBean group = (GroupBean) groups.get(position);
                    // The local icon path is the icon directory plus the URL's String hashCode, so
                    // the same URL always maps to the same cached file.
                    String name = DownloadConfig.GROUP_ICON_DIR + group.getGroup_bg_url().hashCode();
                    if (!new File(name).exists()) {
                        // Show the remote icon and cache it locally for next time
                        ImageLoader.loadImage(mActivity, DownloadConfig.BASE_URL + group.getGroup_bg_url(), icon);
                        DownloadManager.download(DownloadConfig.BASE_URL + group.getGroup_bg_url(), name, true, null);
                    } else {
                        ImageLoader.loadImage(mActivity, name, icon);
                    }
                }
            }
        });
        tabLayoutMediator.attach();

        // The order history, custom, default must match the fixed icon positions 0 to 2 in bindTab
        // and the positions used by refreshHistoryItem and refreshCustomItem.
        GroupBean group = new GroupBean();
        group.setGroup_name("history");
        builtinGroups.add(group);
        group = new GroupBean();
        group.setGroup_name("custom");
        builtinGroups.add(group);
        group = new GroupBean();
        group.setGroup_name("default");
        builtinGroups.add(group);
        defaultGroup = group;
    }

    @Override
    public Object loadDataInBackgroundThread(Object data) {
        // With no resource bean this returns null, and onDataLoaded then leaves the menu with only
        // the built-in groups.
        ResourceBean bean = ResourceManager.getResourceBean();
        if (bean != null) {
            List<GroupBean> list = new ArrayList<>(bean.getStickers());
            // Downloaded groups first, most recently downloaded first
            Collections.sort(list, new Comparator<GroupBean>() {
                @Override
                public int compare(GroupBean o1, GroupBean o2) {
                    boolean o1isDownloaded = StickerManager.isDownloaded(o1);
                    boolean o2isDownloaded = StickerManager.isDownloaded(o2);
                    if (o1isDownloaded && o2isDownloaded) {
                        File dir1 = new File(DownloadConfig.STICKER_DIR + o1.getGroup_name());
                        File dir2 = new File(DownloadConfig.STICKER_DIR + o2.getGroup_name());
                        return Long.compare(dir2.lastModified(), dir1.lastModified());
                    }
                    if (o1isDownloaded)
                        return -1;
                    if (o2isDownloaded)
                        return 1;
                    return 0;
                }
            });
            return list;
        }
        return null;
    }

    @Override
    public void onDataLoaded(Object args, Object data) {
        // data is the sorted list from loadDataInBackgroundThread, or null when no resource bean
        // was available.
        downloadedGroups = (List) data;
        initData();
    }

    public void refreshData() {
        loadData();
    }

    /**
     * Pager positions of remote groups are offset by the built-ins: the second remote group (index
     * 1) lands on page 3 + 1 = 4. A name that matches no group changes nothing.
     */
    public void setSelectPager(String name) {
        if (downloadedGroups != null) {
            for (GroupBean bean : (List<GroupBean>) downloadedGroups) {
                if (bean.getGroup_name().equals(name)) {
                    final int index = builtinGroups.size() + downloadedGroups.indexOf(bean);
                    // Posted so the page change runs after the pager has handled the adapter
                    // update from initData.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(index, false);
                        }
                    });
                    return;
                }
            }
        } else
            // Selected once the groups have been loaded
            pendingGroupName = name;
    }

    @Override
    public void show() {
        if (mActivity instanceof PhotoEditorActivity)
            ((PhotoEditorActivity) mActivity).setCenterViewGravity(false);
        else if (mActivity instanceof CollageActivity)
            ((CollageActivity) mActivity).setCenterViewGravity(false);
        else if (mActivity instanceof FreestyleActivity)
            ((FreestyleActivity) mActivity).setCenterViewGravity(false);
        else if (mActivity instanceof TemplateActivity)
            ((TemplateActivity) mActivity).setCenterViewGravity(false);
    }

    /**
     * The shop opens on its sticker page, with a first argument that depends on which host
     * activity owns the menu; close goes through the activity's back handling.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ResourceIds.btn_shop) {
                if (mActivity instanceof PhotoEditorActivity)
                    ShopActivity.openActivity(mActivity, 0, ShopActivity.PAGER_STICKER, false, 33);
                else if (mActivity instanceof CollageActivity)
                    ShopActivity.openActivity(mActivity, 1, ShopActivity.PAGER_STICKER, false, 33);
                else if (mActivity instanceof FreestyleActivity)
                    ShopActivity.openActivity(mActivity, 2, ShopActivity.PAGER_STICKER, false, 33);
                else if (mActivity instanceof TemplateActivity)
                    ShopActivity.openActivity(mActivity, 5, ShopActivity.PAGER_STICKER, false, 33);
            } else if (id == ResourceIds.btn_close)
                mActivity.onBackPressed();

        }
    };

    /**
     * Position 0 is the history group; the "state" payload lets the adapter rebind that page
     * partially instead of rebuilding it.
     */
    public void refreshHistoryItem() {
        adapter.notifyItemChanged(0, "state");
    }

    /**
     * Position 1 is the custom group.
     */
    public void refreshCustomItem() {
        adapter.notifyItemChanged(1, "state");
    }

    /**
     * Returns false until the remote list has loaded, and checks only remote groups, never the
     * built-in names.
     */
    public boolean hasGroup(String groupName) {
        if (downloadedGroups == null)
            return false;
        for (GroupBean bean : (List<GroupBean>) downloadedGroups)
            if (bean.getGroup_name().equals(groupName))
                return true;
        return false;
    }

}
