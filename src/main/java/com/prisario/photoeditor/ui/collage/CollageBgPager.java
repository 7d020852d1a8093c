/*
 * Builds the background page over the activity's collage background view and turns taps in its
 * horizontal list into background changes. Fixed entries carry negative index codes: white and
 * black are set directly, the picker entry starts the activity's colour picker, and three codes
 * attach a colour, gradient or matte panel to the page's overlay container, which back dismisses
 * first. Pack entries apply the pack's first local picture asynchronously, or open the pack's
 * details when that picture is not on disk. The checked entry is kept in selectedIndex and read
 * back by the adapter, and a pack asked for before the catalogue loads is kept and retried in
 * refreshData.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.adapter.BgAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.freestyle.BgSelection;
import com.prisario.photoeditor.ui.freestyle.FreestyleBgColorView;
import com.prisario.photoeditor.ui.freestyle.FreestyleBgGradientView;
import com.prisario.photoeditor.ui.freestyle.FreestyleBgMatteView;
import com.prisario.photoeditor.ui.freestyle.OverlayContainer;
import com.prisario.photoeditor.view.collage.CollageBgView;
import com.prisario.photoeditor.view.collage.CollageView;

import java.io.File;
import java.util.List;

import image.ImageLoader;
import resource.ResourceManager;
import u5.AdHelper;

/**
 * Layout-menu page of the collage's background: white, black, the colour picker, the colour,
 * gradient and pattern panels (shown over the page), and the background packs. A downloaded
 * pack's first picture becomes the background; another pack opens its details to download it.
 */
public class CollageBgPager extends BasePagerItem implements BgSelection {
    /** Request code of a pack's details, answered with "key_use_group". */
    public static final int REQUEST_DETAILS = 39;

    private final CollageActivity activity;
    private final CollageBgView bgView;
    private final OverlayContainer container;
    private final RecyclerView recyclerView;
    private final BgAdapter adapter;
    /**
     * Code of the checked entry, read by the adapter through getCheckedIndex: -5 white (the start
     * value), -6 black, -2 a picker colour, -4 a pack picture.
     */
    private int selectedIndex = -5;
    /**
     * Name of a pack asked for by openGroup while the catalogue was still null; refreshData
     * retries it, and it is cleared to null as soon as the catalogue exists, whether or not the
     * pack is found.
     */
    private String pendingGroup;

    public CollageBgPager(final CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.bgView = activity.collageBgView;
        mContentView = activity.getLayoutInflater().inflate(R.layout.collage_bg_page, null);
        container = new OverlayContainer(mContentView.findViewById(R.id.bgPageOverlay));
        recyclerView = mContentView.findViewById(R.id.bgRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new BgAdapter(activity, new BgAdapter.Listener() {
            @Override
            public void onGroupClick(BgGroup item) {
                // Negative resource indexes mark the fixed entries rather than packs; a value
                // matching none of the branches below only ends the colour picker.
                int index = item.getResourcesIndex();
                if (index == -2) {
                    activity.onColorPickerStart();
                    return;
                }
                // Every entry but the picker ends a running colour pick, so the picker does not
                // stay active under a panel or a fixed colour.
                activity.onColorPickerEnd();
                if (index == -5 || index == -6) {
                    bgView.setColorBg(index == -5 ? Color.WHITE : Color.BLACK, false);
                    setSelectedIndex(index);
                } else if (index == -7) {
                    // The panels get this pager as their BgSelection and report back through
                    // setSelectedIndex; until they do, the checked entry stays as it was.
                    new FreestyleBgColorView(activity, bgView, CollageBgPager.this).attach(container);
                } else if (index == -8) {
                    new FreestyleBgGradientView(activity, bgView, CollageBgPager.this).attach(container);
                } else if (index == -9) {
                    new FreestyleBgMatteView(activity, bgView, CollageBgPager.this).attach(container);
                }
            }

            @Override
            public void onBeanClick(ResourceBean.GroupBean item) {
                // A pack whose first picture is not on disk opens its details screen under
                // REQUEST_DETAILS instead.
                if (!applyGroup(item)) {
                    ShopDetailsActivity.openActivity(activity, PhotoSelectParams.RESOURCE_BACKGROUND, item, REQUEST_DETAILS);
                }
            }

            @Override
            public int getCheckedIndex() {
                return selectedIndex;
            }

            @Override
            public int getPickerColor() {
                // 0 when the background is not a picker colour; otherwise the background object
                // holds the colour as a boxed int.
                return bgView.isPickerColor() ? (int) bgView.getBgObject() : 0;
            }
        }, true);
        recyclerView.setAdapter(adapter);
        // The catalogue is requested only when it is missing; until it arrives, openGroup only
        // remembers its request in pendingGroup.
        if (ResourceManager.getBackgroundBean() == null) {
            ResourceManager.loadBackgrounds();
        }
    }

    /** A colour taken with the colour picker becomes the background. */
    public void setPickerColor(int color) {
        // Unlike white and black, the picker's colour is set with true, and the picker entry is
        // checked as -2.
        bgView.setColorBg(color, true);
        setSelectedIndex(-2);
    }

    @Override
    public void setSelectedIndex(int selectedIndex) {
        // The whole list is redrawn, since the old and new checked entries are not tracked
        // separately.
        this.selectedIndex = selectedIndex;
        adapter.refresh();
    }

    /**
     * Shows the pack of that name and makes its first picture the background (once the catalogue
     * is loaded).
     */
    public void openGroup(String groupName) {
        ResourceBean bean = ResourceManager.getBackgroundBean();
        // Remembered only while the catalogue is missing; once it exists the request is used up
        // here even if no pack has that name.
        pendingGroup = bean == null ? groupName : null;
        if (bean == null) {
            return;
        }
        List<ResourceBean.GroupBean> groups = bean.getBackgrounds();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getGroup_name().equals(groupName)) {
                // The packs are taken to be the last groups.size() items of the adapter, after the
                // fixed entries: with 10 items and 4 packs, pack 1 is at position 10 - 4 + 1 = 7.
                recyclerView.scrollToPosition(adapter.getItemCount() - groups.size() + i);
                // When that pack is not downloaded, the list only scrolls to it; the details
                // screen is not opened from here.
                applyGroup(groups.get(i));
                return;
            }
        }
    }

    /** Makes the pack's first picture the background; false when the pack is not downloaded. */
    private boolean applyGroup(ResourceBean.GroupBean group) {
        // Only the first local path matters: an empty list, or a first path with no file behind
        // it, counts as not downloaded.
        List<String> paths = AdHelper.getLocalImagePaths(group.getDataList(), group.getGroup_name(), 0);
        if (paths.isEmpty() || !new File(paths.get(0)).isFile()) {
            return false;
        }
        final String path = paths.get(0);
        // The load is asynchronous: true is returned at once, and the path, the picture and the -4
        // check are applied only when the bitmap is ready.
        ImageLoader.loadBitmap(activity, path, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                bgView.setImagePath(path);
                bgView.setImageBg(resource);
                setSelectedIndex(-4);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Back is used up here only when the overlay container dismisses a panel.
        return container.dismissTopView();
    }

    @Override
    public void refreshData() {
        // Redraws the list and retries a pack that was asked for before the catalogue was loaded.
        adapter.refresh();
        if (pendingGroup != null) {
            openGroup(pendingGroup);
        }
    }
}
