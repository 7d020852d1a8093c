/*
 * Hosts the background menu's three pages, colour, blurred picture and picture, in one container,
 * with one tab per page. Only one page is attached at a time. Pages and colour panels report
 * choices through setSelectedIndex, which stores the checked index and refreshes all three pages
 * so check marks move across pages. Picked photos and shop results come back from
 * FreestyleActivity through onImageBlurPickBack, onImageCustomPickBack and refreshImageData.
 * Pictures are loaded asynchronously, and the background and checked index change only once a
 * bitmap arrives.
 */
package com.prisario.photoeditor.ui.freestyle;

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
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.view.freestyle.FreestyleBgView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import resource.ResourceManager;
import u5.AdHelper;

/**
 * Background menu with three pages: colours (white, black, picker, and the colour, gradient and
 * pattern panels), a blurred picture (the collage's photos or a picked one) and a picture (a
 * picked one or the downloaded background packs). The checked entry is kept as an index: the
 * colour page's resources indices (-2, -5 ... -9), -3 blur, -4 picture.
 */
public class FreestyleBgMenu extends BaseMenu implements View.OnClickListener, BgSelection {
    /**
     * Checked index while a blurred picture is the background; BlurPage shows its check mark only
     * at this value.
     */
    public static final int INDEX_BLUR = -3;
    public static final int INDEX_IMAGE = -4;
    /** Request codes answered to FreestyleActivity.onActivityResult. */
    public static final int REQUEST_BLUR_PICK = 51;
    /**
     * Picture-page request for a photo picked as a plain picture background.
     */
    public static final int REQUEST_IMAGE_PICK = 52;
    /**
     * Opens the shop on its background pager.
     */
    public static final int REQUEST_SHOP = 34;

    private final FreestyleActivity activity;
    private final FreestyleBgView bgView;
    /**
     * Passed to the colour page, whose panels open over the menu inside this container.
     */
    private final OverlayContainer overlayContainer;
    private final ViewGroup pageContainer;
    private final FreestyleBgPager colorPage;
    private final BlurPage blurPage;
    private final ImagePage imagePage;
    private final TextView[] tabs;
    /**
     * Stays null until the constructor's showPage(0) runs, which sets it before any back press or
     * show.
     */
    private BasePagerItem currentPage;
    /**
     * Starts at a colour-page value, so no blur or picture entry begins checked.
     */
    private int selectedIndex = -5;

    public FreestyleBgMenu(FreestyleActivity activity, FreestyleBgView bgView) {
        super(activity);
        this.activity = activity;
        this.bgView = bgView;
        overlayContainer = new OverlayContainer(view.findViewById(R.id.bgOverlayContainer));
        pageContainer = view.findViewById(R.id.bgPageContainer);
        view.findViewById(R.id.bgMenuHide).setOnClickListener(this);
        // The array order matches the page indices 0, 1 and 2 that showPage uses to highlight a
        // tab.
        tabs = new TextView[]{view.findViewById(R.id.bgTabColor), view.findViewById(R.id.bgTabBlur),
                view.findViewById(R.id.bgTabImage)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        colorPage = new FreestyleBgPager(activity, bgView, this, overlayContainer);
        blurPage = new BlurPage();
        imagePage = new ImagePage();
        // Must follow creation of all three pages, because showPage chooses among them and
        // refreshes the chosen one.
        showPage(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.freestyle_bg_menu;
    }

    @Override
    public int getHeight() {
        // Fixed menu height of 200 dp, converted to pixels for the current screen density.
        return DensityUtils.dp2px(mActivity, 200f);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Refreshing every page, not only the visible one, clears a stale check mark on a page that is
     * not shown.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        colorPage.refreshData();
        blurPage.refreshData();
        imagePage.refreshData();
    }

    private void showPage(int index) {
        // Maps 0 to colours, 1 to blur, and any other value to pictures.
        BasePagerItem page = index == 0 ? colorPage : index == 1 ? blurPage : imagePage;
        // The old page is detached only when a different page is shown.
        if (currentPage != null && currentPage != page) {
            currentPage.detachFromParent();
        }
        currentPage = page;
        page.attachToParent(pageContainer);
        // Each display reloads the page's list, for example the activity's blur pictures or newly
        // downloaded packs.
        page.refreshData();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bgMenuHide) {
            // Ends the colour picker before leaving, so it does not stay active once the menu is
            // gone.
            activity.onColorPickerEnd();
            activity.hideMenu();
        } else if (id == R.id.bgTabColor) {
            // Unlike the other two tabs, the colour tab leaves any running colour picker on.
            showPage(0);
        } else if (id == R.id.bgTabBlur) {
            activity.onColorPickerEnd();
            showPage(1);
        } else if (id == R.id.bgTabImage) {
            activity.onColorPickerEnd();
            showPage(2);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The current page alone decides, and its result is returned as is.
        return currentPage.onBackPressed();
    }

    @Override
    public void show() {
        // Only the visible page is refreshed; the others reload when showPage brings them up.
        currentPage.refreshData();
    }

    @Override
    public void hide() {
        activity.onColorPickerEnd();
    }

    /**
     * A colour taken with the colour picker becomes the background.
     */
    public void setPickerColor(int color) {
        // Passing true marks the colour as picked, so no palette swatch in the colour panel shows
        // it as checked.
        bgView.setColorBg(color, true);
        // Checked index recorded for a picked background colour.
        setSelectedIndex(-2);
    }

    /**
     * A picture picked for the blurred background (request 51).
     */
    public void onImageBlurPickBack(String path) {
        // Shows the page first; the background changes later, once the blurred bitmap has loaded.
        showPage(1);
        blurPage.apply(path);
    }

    /**
     * A picture picked for the picture background (request 52).
     */
    public void onImageCustomPickBack(String path) {
        // Shows the picture page, then adds the path to the custom list and starts loading.
        showPage(2);
        imagePage.apply(path);
    }

    /**
     * The background packs may have changed (shop closed, request 34/39).
     */
    public void refreshImageData() {
        imagePage.refreshData();
    }

    /**
     * Shows the picture page at the pack of that name.
     */
    public void openGroup(String groupName) {
        showPage(2);
        // scrollToGroup refreshes the list itself, so group offsets are current before it scrolls.
        imagePage.scrollToGroup(groupName);
    }

    private void pickPhoto(int requestCode) {
        // The reply arrives through FreestyleActivity with the given request code, and then
        // reaches the matching pick-back method.
        AccountManager.openPhotoSelect(activity, requestCode, AccountManager.getInstance().getSelectCallback(),
                new PhotoSelectParams().setEditType(6).setImageSize(1));
    }

    /**
     * Loads a picture and hands it to the callback on the main thread.
     */
    private void loadBitmap(String path, boolean blur, final BitmapCallback callback) {
        // The callback runs only from onResourceReady, so a load that never delivers a bitmap
        // leaves both the background and the checked index unchanged.
        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                callback.onBitmap(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        };
        // The blur flag picks the loader; the blur page passes true, the picture page false.
        if (blur) {
            ImageLoader.loadBlurBitmap(activity, path, target);
        } else {
            ImageLoader.loadBitmap(activity, path, target);
        }
    }

    private interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    /**
     * A row of pictures led by fixed action entries (drawables); the listener gets clicks.
     */
    private class ImageRowAdapter extends RecyclerView.Adapter<ImageRowAdapter.Holder> {
        /**
         * The action entries come first, and every path position is offset by their count.
         */
        private final int[] actions;
        private List<String> paths = new ArrayList<>();
        private final ImageRowListener listener;

        ImageRowAdapter(int[] actions, ImageRowListener listener) {
            this.actions = actions;
            this.listener = listener;
        }

        void setPaths(List<String> paths) {
            // Keeps the given list itself rather than a copy, then rebinds all rows.
            this.paths = paths;
            notifyDataSetChanged();
        }

        List<String> getPaths() {
            return paths;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_bg_image, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // For example, the blur page with one action and three paths shows four items.
            return actions.length + paths.size();
        }

        class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final ImageView image;
            private final View checked;
            private int position;

            Holder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.bgImage);
                checked = itemView.findViewById(R.id.bgImageChecked);
                itemView.setOnClickListener(this);
            }

            void bind(int position) {
                this.position = position;
                // With two actions, position 2 shows paths.get(0) and position 3 shows
                // paths.get(1).
                if (position < actions.length) {
                    ImageLoader.loadResource(activity, actions[position], image);
                    // Action entries never show a check mark.
                    checked.setVisibility(View.GONE);
                } else {
                    String path = paths.get(position - actions.length);
                    ImageLoader.loadImage(activity, path, image);
                    checked.setVisibility(listener.isChecked(path) ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                // Uses the position saved at bind time to tell action entries from paths.
                if (position < actions.length) {
                    listener.onActionClick(position);
                } else {
                    listener.onPathClick(paths.get(position - actions.length));
                }
            }
        }
    }

    private interface ImageRowListener {
        void onActionClick(int index);

        void onPathClick(String path);

        boolean isChecked(String path);
    }

    /**
     * Blurred picture page: the collage's photos and picked pictures, and the blur strength.
     */
    private class BlurPage extends BasePagerItem implements ImageRowListener {
        private final ImageRowAdapter adapter;
        /**
         * Blur strength bar; its value becomes the blur level in getBlurLevel.
         */
        private final CustomSeekBar seekBar;

        BlurPage() {
            super(activity);
            mContentView = activity.getLayoutInflater().inflate(R.layout.freestyle_bg_blur_page, null);
            RecyclerView recyclerView = mContentView.findViewById(R.id.blurRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            adapter = new ImageRowAdapter(new int[]{R.drawable.bg_add_picture}, this);
            recyclerView.setAdapter(adapter);
            seekBar = mContentView.findViewById(R.id.blurSeekBar);
            // The default 50 gives blur level 3 (1 + 50 * 4 / 100).
            seekBar.setProgress(50);
            seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    // A change applies at once only while a blurred picture is the background;
                    // otherwise the next apply reads the new level.
                    if (selectedIndex == INDEX_BLUR && bgView.getBlurImagePath() != null) {
                        bgView.setBlurProgress(getBlurLevel());
                    }
                }
            });
        }

        /**
         * Blur level 1..5 from the strength bar (CollageBgView blurs with radius level * 25).
         */
        private int getBlurLevel() {
            // With integer division, 0 through 24 give 1, 25 gives 2, 50 gives 3, and 100 gives 5.
            return 1 + seekBar.getProgress() * 4 / 100;
        }

        void apply(final String path) {
            loadBitmap(path, true, new BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    // The path is set before the bitmap, and the checked index last, because
                    // setSelectedIndex's refresh reads getBlurImagePath for the check mark.
                    bgView.setBlurImagePath(path);
                    bgView.setBlurBg(bitmap);
                    bgView.setBlurProgress(getBlurLevel());
                    setSelectedIndex(INDEX_BLUR);
                }
            });
        }

        @Override
        public void refreshData() {
            // Reloaded from the activity on every refresh; the add-picture action stays in front.
            adapter.setPaths(activity.getBackgroundBlurPictures());
        }

        @Override
        public void onActionClick(int index) {
            // The only action here is add picture, so the index is not needed.
            pickPhoto(REQUEST_BLUR_PICK);
        }

        @Override
        public void onPathClick(String path) {
            apply(path);
        }

        @Override
        public boolean isChecked(String path) {
            // The path matches only while blur is the checked index, so a blur path left over from
            // earlier checks nothing.
            return selectedIndex == INDEX_BLUR && path.equals(bgView.getBlurImagePath());
        }
    }

    /**
     * Picture page: a picked picture, the shop, and the pictures of the downloaded background
     * packs.
     */
    private class ImagePage extends BasePagerItem implements ImageRowListener {
        private final ImageRowAdapter adapter;
        private final RecyclerView recyclerView;
        /**
         * Picked pictures, newest first, lead the list; a repeat pick keeps its old place and is
         * not added again.
         */
        private final List<String> customPaths = new ArrayList<>();
        private final List<String> groupNames = new ArrayList<>();
        /**
         * The offset of each listed group's first picture among the paths, not counting the action
         * entries.
         */
        private final List<Integer> groupStarts = new ArrayList<>();

        ImagePage() {
            super(activity);
            mContentView = activity.getLayoutInflater().inflate(R.layout.freestyle_bg_image_page, null);
            recyclerView = mContentView.findViewById(R.id.imageRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            adapter = new ImageRowAdapter(new int[]{R.drawable.bg_add_picture, R.drawable.bg_shop}, this);
            recyclerView.setAdapter(adapter);
        }

        void apply(final String path) {
            if (!customPaths.contains(path)) {
                // The path is listed even before its bitmap loads.
                customPaths.add(0, path);
            }
            loadBitmap(path, false, new BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    bgView.setImagePath(path);
                    bgView.setImageBg(bitmap);
                    setSelectedIndex(INDEX_IMAGE);
                }
            });
        }

        void scrollToGroup(String groupName) {
            refreshData();
            int index = groupNames.indexOf(groupName);
            if (index >= 0) {
                // Adds 2 for the two action entries. For example, with one custom path and a first
                // group of four pictures, groupStarts is [1, 5], and the second group scrolls to
                // position 7.
                recyclerView.scrollToPosition(2 + groupStarts.get(index));
            }
        }

        @Override
        public void refreshData() {
            // A copy, so adding pack pictures never changes customPaths.
            List<String> paths = new ArrayList<>(customPaths);
            groupNames.clear();
            groupStarts.clear();
            ResourceBean bean = ResourceManager.getBackgroundBean();
            if (bean != null && bean.getBackgrounds() != null) {
                for (ResourceBean.GroupBean group : bean.getBackgrounds()) {
                    List<String> images = AdHelper.getLocalImagePaths(group.getDataList(), group.getGroup_name(), 0);
                    List<String> local = new ArrayList<>();
                    for (String image : images) {
                        // Keeps only files that exist on disk.
                        if (new File(image).isFile()) {
                            local.add(image);
                        }
                    }
                    // Groups with no local files are neither shown nor indexed, so scrollToGroup
                    // does nothing for them.
                    if (!local.isEmpty()) {
                        groupNames.add(group.getGroup_name());
                        // Recorded before the group's pictures are added, so it points at the
                        // group's first picture.
                        groupStarts.add(paths.size());
                        paths.addAll(local);
                    }
                }
            }
            adapter.setPaths(paths);
        }

        @Override
        public void onActionClick(int index) {
            // Action 0 is add picture; action 1 is the shop, whose result arrives as request 34.
            if (index == 0) {
                pickPhoto(REQUEST_IMAGE_PICK);
            } else {
                ShopActivity.openActivity(activity, 0, ShopActivity.PAGER_BACKGROUND, false, REQUEST_SHOP);
            }
        }

        @Override
        public void onPathClick(String path) {
            apply(path);
        }

        @Override
        public boolean isChecked(String path) {
            // As on the blur page, both the checked index and the stored path must match.
            return selectedIndex == INDEX_IMAGE && path.equals(bgView.getImagePath());
        }
    }
}
