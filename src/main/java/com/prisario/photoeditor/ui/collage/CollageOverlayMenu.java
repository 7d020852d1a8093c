/*
 * Drives the bottom menu for pictures laid over the collage as bitmap stickers in the shared
 * sticker view. Three tabs swap pages into one container through showPage: the picture list (an
 * add-a-photo entry, then the files of downloaded decoration packs), the adjust pager and the
 * glitch list. The last two are enabled only while a bitmap sticker is selected, and show checks
 * this again whenever the selection changes. Tapping a picture loads it asynchronously and adds it
 * as a new sticker, within the sticker limit; the glitch page applies or clears a glitch filter on
 * the selected sticker.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lb.library.DensityUtils;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.welmerix.sticker.BitmapSticker;
import com.welmerix.sticker.StickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import effect.Filter;
import effect.GlitchFilter;
import image.ImageLoader;
import resource.ResourceManager;
import u5.AdHelper;

/**
 * Bottom menu of the pictures over the collage: a picture (a picked photo or one of the downloaded
 * decoration packs) is added as a {@link BitmapSticker}; while one is selected, its adjustments
 * ({@link CollageOverlayAdjustPager}) and its glitch ({@link GlitchAdapter}) can be changed.
 */
public class CollageOverlayMenu extends BaseMenu implements View.OnClickListener {
    /** Request code of the photo picked for a picture over the collage. */
    public static final int REQUEST_PICK = 54;

    private final CollageActivity activity;
    private final StickerView stickerView;
    private final ViewGroup pageContainer;
    /**
     * Picture, adjust and glitch tabs, in the order of the page indexes used by showPage.
     */
    private final TextView[] tabs;
    private final PicturePage picturePage;
    private final CollageOverlayAdjustPager adjustPager;
    private final GlitchPage glitchPage;
    /**
     * Page now attached to the container; show reads it to keep the glitch page open across
     * selection changes.
     */
    private BasePagerItem currentPage;

    public CollageOverlayMenu(CollageActivity activity, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.stickerView = stickerView;
        pageContainer = view.findViewById(R.id.overlayPageContainer);
        tabs = new TextView[]{view.findViewById(R.id.overlayTabPicture), view.findViewById(R.id.overlayTabAdjust),
                view.findViewById(R.id.overlayTabGlitch)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        view.findViewById(R.id.overlayMenuHide).setOnClickListener(this);
        picturePage = new PicturePage();
        adjustPager = new CollageOverlayAdjustPager(activity, stickerView);
        glitchPage = new GlitchPage();
        // Starts on the picture page, the only one usable with no sticker selected.
        showPage(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.collage_overlay_menu;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(mActivity, 180f);
    }

    /**
     * Shown again when the selected sticker changed: the adjust and glitch tabs are for a selected
     * picture only.
     */
    @Override
    public void show() {
        boolean selected = stickerView.getCurrentBitmapSticker() != null;
        tabs[1].setEnabled(selected);
        tabs[2].setEnabled(selected);
        // No selection forces the picture page. With a selection, the glitch page stays open if it
        // was showing, and every other case goes to adjust, so a selection made from the picture
        // page switches to adjust.
        showPage(!selected ? 0 : currentPage == glitchPage ? 2 : 1);
    }

    @Override
    public void hide() {
        // Hiding the menu also hides the adjust pager's seek bar layout, which showPage shows only
        // for the adjust page.
        adjustPager.showSeekBarLayout(false);
    }

    private void showPage(int index) {
        BasePagerItem page = index == 0 ? picturePage : index == 1 ? adjustPager : glitchPage;
        // The old page is detached only when it differs, so showing the same page again skips the
        // detach and only attaches and refreshes it.
        if (currentPage != null && currentPage != page) {
            currentPage.detachFromParent();
        }
        currentPage = page;
        page.attachToParent(pageContainer);
        page.refreshData();
        // The adjust seek bars are shown only for index 1 and are hidden whenever another page is
        // shown.
        adjustPager.showSeekBarLayout(index == 1);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.overlayMenuHide) {
            activity.hideMenu();
        } else if (id == R.id.overlayTabPicture) {
            showPage(0);
        } else if (id == R.id.overlayTabAdjust && stickerView.getCurrentBitmapSticker() != null) {
            showPage(1);
        } else if (id == R.id.overlayTabGlitch && stickerView.getCurrentBitmapSticker() != null) {
            showPage(2);
        }
    }

    /** Shows the pictures of the decoration pack of that name. */
    public void openGroup(String groupName) {
        showPage(0);
        // Showing page 0 already refreshes the list, and scrollToGroup refreshes it again before
        // it looks the pack up.
        picturePage.scrollToGroup(groupName);
    }

    /** The decoration catalogue was loaded. */
    public void refreshPictures() {
        picturePage.refreshData();
    }

    /** Puts the picture over the collage (at most {@link StickerView#MAX_OVERLAY_STICKER_COUNT}). */
    public void addPicture(final String path) {
        // The limit is checked when the tap happens; the sticker itself is added later, once the
        // bitmap has loaded.
        if (stickerView.getBitmapStickerCount() >= StickerView.MAX_OVERLAY_STICKER_COUNT) {
            AdHelper.showLimitDialog(activity);
            return;
        }
        ImageLoader.loadBitmap(activity, path, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The sticker keeps the path it was loaded from.
                stickerView.addSticker(new BitmapSticker(activity, resource, path, 0));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * "Add a photo" and the pictures of the downloaded decoration packs.
     */
    private class PicturePage extends BasePagerItem {
        private final RecyclerView recyclerView;
        /**
         * Files of all downloaded packs, in pack order; a list position p above 0 shows paths[p -
         * 1].
         */
        private final List<String> paths = new ArrayList<>();
        /**
         * Names of the packs with at least one file, parallel to groupStarts, which holds each
         * pack's first index in paths.
         */
        private final List<String> groupNames = new ArrayList<>();
        private final List<Integer> groupStarts = new ArrayList<>();

        PicturePage() {
            super(activity);
            recyclerView = new RecyclerView(activity);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(new RecyclerView.Adapter<PictureHolder>() {
                @Override
                public PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new PictureHolder(LayoutInflater.from(activity).inflate(R.layout.item_bg_image, parent, false));
                }

                @Override
                public void onBindViewHolder(PictureHolder holder, int position) {
                    holder.bind(position);
                }

                @Override
                public int getItemCount() {
                    // One more than paths, for the add-a-photo entry at position 0.
                    return 1 + paths.size();
                }
            });
            mContentView = recyclerView;
            // The decoration catalogue is requested only when missing; refreshPictures is the call
            // that rebuilds this list from it.
            if (ResourceManager.getDecorate() == null) {
                ResourceManager.requestDecorate();
            }
        }

        void scrollToGroup(String groupName) {
            refreshData();
            // A name that is not listed leaves the scroll position unchanged.
            int index = groupNames.indexOf(groupName);
            if (index >= 0) {
                // Adds 1 for the add-a-photo entry: with pack A holding 3 files and pack C holding
                // 2, C starts at paths index 3 and is scrolled to position 4.
                recyclerView.scrollToPosition(1 + groupStarts.get(index));
            }
        }

        @Override
        public void refreshData() {
            // Rebuilt from scratch each time, from the files that exist on disk at that moment.
            paths.clear();
            groupNames.clear();
            groupStarts.clear();
            ResourceBean bean = ResourceManager.getDecorate();
            if (bean != null && bean.getStickers() != null) {
                for (ResourceBean.GroupBean group : bean.getStickers()) {
                    int start = paths.size();
                    for (String path : AdHelper.getLocalImagePaths(group.getDataList(), group.getGroup_name(), 1)) {
                        // Paths without a file behind them are left out, so a partly downloaded
                        // pack lists only the pictures it has.
                        if (new File(path).isFile()) {
                            paths.add(path);
                        }
                    }
                    // A pack with no file on disk is not recorded, so scrollToGroup finds nothing
                    // for it: with A holding 3 files, B none and C 2, groupNames is A, C and
                    // groupStarts is 0, 3.
                    if (paths.size() > start) {
                        groupNames.add(group.getGroup_name());
                        groupStarts.add(start);
                    }
                }
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private class PictureHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView image;
        /**
         * Adapter position given at bind time; clicks use it to tell the add entry apart from the
         * pictures.
         */
        private int position;

        PictureHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.bgImage);
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            this.position = position;
            if (position == 0) {
                ImageLoader.loadResource(activity, R.drawable.bg_add_picture, image);
            } else {
                ImageLoader.loadImage(activity, picturePage.paths.get(position - 1), image);
            }
        }

        @Override
        public void onClick(View v) {
            if (position == 0) {
                // The picked photo is answered under REQUEST_PICK.
                AccountManager.openPhotoSelect(activity, REQUEST_PICK, AccountManager.getInstance().getSelectCallback(),
                        new PhotoSelectParams().setEditType(6).setImageSize(1));
            } else {
                addPicture(picturePage.paths.get(position - 1));
            }
        }
    }

    /** The glitch of the selected picture. */
    private class GlitchPage extends BasePagerItem {
        /**
         * Created once for the page; entry 0 stands for no glitch.
         */
        private final List<Filter> glitches = GlitchFilter.createGlitches(activity);
        private final GlitchAdapter adapter;

        GlitchPage() {
            super(activity);
            RecyclerView recyclerView = new RecyclerView(activity);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            adapter = new GlitchAdapter(activity, glitches, new GlitchAdapter.GlitchSelectListener() {
                @Override
                public void onSelect(int position, Filter filter) {
                    BitmapSticker sticker = stickerView.getCurrentBitmapSticker();
                    if (sticker != null) {
                        // Position 0 clears the glitch by passing null; any other entry sets that
                        // filter.
                        stickerView.setGlitchFilter(activity, sticker, position == 0 ? null : filter);
                    }
                }

                @Override
                public Filter getSelected() {
                    BitmapSticker sticker = stickerView.getCurrentBitmapSticker();
                    // With no sticker, or no glitch on it, entry 0 is reported as checked,
                    // matching what onSelect does with position 0.
                    return sticker == null || sticker.getGlitchFilter() == null ? glitches.get(0) : sticker.getGlitchFilter();
                }
            });
            recyclerView.setAdapter(adapter);
            mContentView = recyclerView;
        }

        @Override
        public void refreshData() {
            // Only the check marks follow the selected sticker; the glitch list itself stays the
            // same.
            adapter.refreshCheckState();
        }
    }
}
