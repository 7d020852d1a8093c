/*
 * Shows the fit editor's background choices as one horizontal list: five fixed entries, then one
 * entry per downloaded background pack that has at least one picture file on disk. Tapping an
 * entry either attaches a second-level panel to bgTwoLevelMenu or starts the photo picker or the
 * shop, whose results come back through the public methods here. Chosen backgrounds are written
 * into the shared MultiFitConfigure, and setSelectedIndex moves the check mark to the matching
 * entry.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import configure.MultiFitConfigure;
import image.ImageLoader;
import resource.ResourceManager;
import u5.AdHelper;

/**
 * Background panel of the fit menu: colour, gradient and blurred picture (each opening its
 * second-level panel), a picked picture, the background shop, then the downloaded background
 * packs (each opening its pictures). The entry of the current background is marked: -7 colour,
 * -8 gradient, -3 blur, -4 picked picture, or the pack's index.
 */
public class MultiFitBgView extends MultiFitFitPanel {
    /** Request codes answered to MultiFitActivity.onActivityResult. */
    public static final int REQUEST_BLUR_PICK = 51;
    public static final int REQUEST_IMAGE_PICK = 52;
    public static final int REQUEST_SHOP = 34;
    /**
     * Fixed entries in list order: positions 0 to 4 are colour, gradient, blur, picked picture and
     * shop, and openEntry's cases follow the same order.
     */
    private static final int[] ICONS = {R.drawable.bg_color, R.drawable.bg_gradient, R.drawable.multifit_bg_blur,
            R.drawable.bg_add_picture, R.drawable.bg_shop};
    /**
     * Index each fixed entry marks; pack entries use 0 and up, so they never clash with these
     * negatives, and the shop's Integer.MIN_VALUE matches none of the indices this class sets.
     */
    private static final int[] INDICES = {-7, -8, -3, -4, Integer.MIN_VALUE};

    private final MultiFitActivity activity;
    private final MultiFitConfigure configure;
    private final BgTwoLevelMenu bgTwoLevelMenu;
    /**
     * Parallel lists: groupNames[i] and groupPaths[i] describe list position ICONS.length + i.
     */
    private final List<String> groupNames = new ArrayList<>();
    private final List<List<String>> groupPaths = new ArrayList<>();
    private final RecyclerView.Adapter<EntryHolder> adapter;
    /**
     * Second-level panels are built on first use and then reused.
     */
    private MultiFitBgColorView colorView;
    private MultiFitBgGradientView gradientView;
    private MultiFitBgBlurView blurView;
    /**
     * Starts at -3, the blur entry's index.
     */
    private int selectedIndex = -3;

    public MultiFitBgView(MultiFitActivity activity, MultiFitConfigure configure, BgTwoLevelMenu bgTwoLevelMenu) {
        super(activity.getLayoutInflater().inflate(R.layout.multifit_bg_panel, null));
        this.activity = activity;
        this.configure = configure;
        this.bgTwoLevelMenu = bgTwoLevelMenu;
        RecyclerView recyclerView = contentView.findViewById(R.id.multiFitBgRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new RecyclerView.Adapter<EntryHolder>() {
            @Override
            public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new EntryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg_image, parent, false));
            }

            @Override
            public void onBindViewHolder(EntryHolder holder, int position) {
                holder.bind(position);
            }

            @Override
            public int getItemCount() {
                // Five fixed entries plus one per pack with local pictures, so with no packs the
                // list has 5 rows.
                return ICONS.length + groupNames.size();
            }
        };
        recyclerView.setAdapter(adapter);
        refreshImages();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        adapter.notifyDataSetChanged();
    }

    /** A picture picked for the blurred background (request 51). */
    public void applyBlurImage(String path) {
        // Ignored while the blur panel has never been opened, since only that panel takes the
        // picture.
        if (blurView != null) {
            blurView.onImageBlurPickBack(path);
        }
    }

    /** A picture picked as the background (request 52). */
    public void applyCustomImage(final String path) {
        ImageLoader.loadBitmap(activity, path, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                configure.setImageBg(resource);
                configure.setImageBgPath(path);
                activity.refreshBackground();
                // -4 marks the picked-picture entry.
                setSelectedIndex(-4);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /** Takes the downloaded background packs in again (the shop may have added some). */
    public void refreshImages() {
        // Rebuilt from scratch on every call, so packs added or removed since the last call are
        // reflected.
        groupNames.clear();
        groupPaths.clear();
        ResourceBean bean = ResourceManager.getBackgroundBean();
        if (bean != null && bean.getBackgrounds() != null) {
            for (ResourceBean.GroupBean group : bean.getBackgrounds()) {
                List<String> local = new ArrayList<>();
                for (String image : AdHelper.getLocalImagePaths(group.getDataList(), group.getGroup_name(), 0)) {
                    // Only paths that exist as files are kept, and a pack with none is left out,
                    // so bind's get(0) always finds a picture.
                    if (new File(image).isFile()) {
                        local.add(image);
                    }
                }
                if (!local.isEmpty()) {
                    groupNames.add(group.getGroup_name());
                    groupPaths.add(local);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Opens the pictures of the pack of that name. */
    public void openGroup(String group) {
        // Refreshed first so a pack just downloaded in the shop can be found by name; an unknown
        // name does nothing.
        refreshImages();
        int index = groupNames.indexOf(group);
        if (index >= 0) {
            openEntry(ICONS.length + index);
        }
    }

    private void openEntry(int position) {
        switch (position) {
            case 0:
                if (colorView == null) {
                    colorView = new MultiFitBgColorView(activity, configure, this);
                }
                colorView.attach(bgTwoLevelMenu);
                break;
            case 1:
                if (gradientView == null) {
                    gradientView = new MultiFitBgGradientView(activity, configure, this);
                }
                gradientView.attach(bgTwoLevelMenu);
                break;
            case 2:
                if (blurView == null) {
                    blurView = new MultiFitBgBlurView(activity, configure, this);
                }
                blurView.attach(bgTwoLevelMenu);
                break;
            case 3:
                AccountManager.openPhotoSelect(activity, REQUEST_IMAGE_PICK, AccountManager.getInstance().getSelectCallback(),
                        new PhotoSelectParams().setEditType(6).setImageSize(1));
                break;
            case 4:
                ShopActivity.openActivity(activity, 4, ShopActivity.PAGER_BACKGROUND, false, REQUEST_SHOP);
                break;
            default:
                // Pack entries map back to groups by subtracting the fixed count: position 6 opens
                // group 1.
                int group = position - ICONS.length;
                // A new image panel is made on each open, with that pack's index, paths and name.
                new MultiFitBgImageView(activity, configure, this, group, groupPaths.get(group), groupNames.get(group))
                        .attach(bgTwoLevelMenu);
                break;
        }
    }

    private class EntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView image;
        private final View checked;

        EntryHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.bgImage);
            checked = itemView.findViewById(R.id.bgImageChecked);
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            int index;
            // Fixed entries mark by INDICES and packs by their group index; position 7 is group 2
            // and is checked when selectedIndex is 2. A pack shows its first picture as its
            // thumbnail.
            if (position < ICONS.length) {
                ImageLoader.loadResource(activity, ICONS[position], image);
                index = INDICES[position];
            } else {
                ImageLoader.loadImage(activity, groupPaths.get(position - ICONS.length).get(0), image);
                index = position - ICONS.length;
            }
            checked.setVisibility(index == selectedIndex ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is -1, RecyclerView.NO_POSITION, while the row is not bound to a
            // position, so such taps are ignored.
            if (getAdapterPosition() >= 0) {
                openEntry(getAdapterPosition());
            }
        }
    }
}
