/*
 * Runs the collage editor: it reads CollageParams from the intent, wraps each picked Photo in a
 * CollagePhoto, places the photos in a template, and stacks the background, collage, frame and
 * sticker views inside collageParentView. The bottom NavigationLayout stores a tag on each item,
 * and onNavigationClick reads that tag to open one of several menus through the shared
 * MenuManager. Menus are built on first use and kept in fields, so later activity results, bus
 * events and downloads can reach them. Sizing to a ratio and opening the entry tool wait for
 * collageView.post, because they need collageSpace to be measured. Save draws the stacked views
 * into one bitmap through CollageBitmapProvider and then opens the share screen.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lb.library.ClickUtils;
import com.lb.library.ToastUtil;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.fragment.CollageFrameFragment;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.save.FreestyleSaveTask;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.collage.CollageFilterMenu;
import com.prisario.photoeditor.ui.collage.CollageFrameMenu;
import com.prisario.photoeditor.ui.collage.CollageGuideView;
import com.prisario.photoeditor.ui.collage.CollageLayoutMenu;
import com.prisario.photoeditor.ui.collage.CollageOverlayMenu;
import com.prisario.photoeditor.ui.collage.CollageBgPager;
import com.prisario.photoeditor.ui.sticker.StickerMenu;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.collage.CollageBgView;
import com.prisario.photoeditor.view.collage.CollageFrameView;
import com.prisario.photoeditor.view.collage.CollageGuideLineView;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.welmerix.common.SoftKeyBoardListener;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.sticker.BitmapSticker;
import com.welmerix.sticker.StickerView;

import java.util.ArrayList;
import java.util.List;

import callback.ExitCallback;
import download.DownloadManager;
import downloader.DownloadListener;
import editor.EditorCallback;
import event.BackgroundUpdateEvent;
import event.DecorateUpdateEvent;
import event.FrameRefreshEvent;
import event.FrameSelectedEvent;
import event.FrameUpdateEvent;
import org.greenrobot.eventbus.Subscribe;
import image.BitmapUtil;
import media.PhotoUtils;
import res.Strings;
import stickermodel.Sticker;
import u5.AdHelper;
import helper.AppSettings;
import utils.StorageUtils;

/**
 * Collage editor, opened with {@link CollageParams} (the picked photos and the chosen layout or
 * frame): the photos laid into a collage layout, its ratio, border, background and rounded
 * corners, filters, a frame, pictures, stickers and text over it; Save renders it and opens the
 * share screen.
 */
public class CollageActivity extends BaseEditorActivity implements View.OnClickListener, View.OnTouchListener,
        EditorCallback, ColorPickerView.OnColorPickerChangeListener, DownloadListener {
    /** Bar entries: {tag, icon, title}; the tag is the action (10 pictures over the collage). */
    private static final int[][] NAVIGATION = {
            {1, R.drawable.nav_layout, R.string.nav_layout}, {0, R.drawable.nav_ratio, R.string.nav_ratio},
            {2, R.drawable.nav_border, R.string.nav_border}, {3, R.drawable.nav_background, R.string.nav_background},
            {100, R.drawable.nav_filter, R.string.nav_filter}, {10, R.drawable.nav_overlay, R.string.nav_overlay},
            {4, R.drawable.nav_sticker, R.string.nav_sticker}, {6, R.drawable.nav_text, R.string.nav_text},
            {7, R.drawable.nav_frame, R.string.nav_frame}};
    /** Request code of the frame shop, answered with "key_use_frame". */
    public static final int REQUEST_FRAME_SHOP = 36;

    /**
     * Public so the collage's menus and pages can reach these views; collageParentView's size sets
     * both the ratio on screen and the render scale on save.
     */
    public CollageParentView collageParentView;
    public CollageBgView collageBgView;
    public CollageView collageView;
    private CollageFrameView collageFrameView;
    /**
     * The free area the collage is fitted into; setRatio reads its measured size.
     */
    private View collageSpace;
    private ColorPickerView colorPickerView;
    private View actionBar;
    /**
     * bindView finishes the screen at once when the intent carries no params, so the rest of the
     * code uses this field without a null check.
     */
    private CollageParams collageParams;
    /**
     * Last ratio given to setRatio; null until the posted layout step runs.
     */
    private RatioEntity currentRatio;
    private CollageGuideView guideView;
    /**
     * These menus stay null until first use, so code that reaches into them checks for null first
     * or goes through isCurrent.
     */
    private CollageLayoutMenu layoutMenu;
    private CollageFilterMenu filterMenu;
    private CollageFrameMenu frameMenu;
    private CollageOverlayMenu overlayMenu;

    /** Opens the screen for a result with the given params. */
    public static void openActivity(Activity activity, int requestCode, CollageParams params) {
        Intent intent = new Intent(activity, CollageActivity.class);
        intent.putExtra(CollageParams.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    public CollageParams getEditorParams() {
        return collageParams;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collage;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        // Without params there is nothing to lay out, so the screen closes before any view is
        // wired.
        collageParams = getIntent().getParcelableExtra(CollageParams.EXTRA_PARAMS);
        if (collageParams == null) {
            finish();
            return;
        }
        // Touches on the root that no child consumes reach onTouch, which treats them as taps on
        // free space.
        view.setOnTouchListener(this);
        // When the last tool fragment is popped, the container is hidden again so it stops
        // covering the editor.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    findViewById(R.id.fragmentContainer).setVisibility(View.GONE);
                }
            }
        });
        actionBar = findViewById(R.id.actionBar);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        collageSpace = findViewById(R.id.collageSpace);
        collageParentView = findViewById(R.id.collageParentView);
        collageBgView = findViewById(R.id.collageBgView);
        collageView = findViewById(R.id.collageView);
        collageFrameView = findViewById(R.id.collageFrameView);
        stickerView = findViewById(R.id.stickerView);
        colorPickerView = findViewById(R.id.colorPickerView);
        colorPickerView.setOnColorPickerChangeListener(this);
        CollageGuideLineView guideLineView = findViewById(R.id.collageGuideLineView);
        guideLineView.bindCollageView(collageView);
        collageView.setGuideLineView(guideLineView);
        collageView.setOnSelectListener(new CollageView.OnSelectListener() {
            @Override
            public void onPhotoSelected(CollagePhoto photo) {
                // Selecting a photo clears the sticker selection, so only one thing is selected at
                // a time.
                stickerView.setCurrentSticker(null);
                refreshFilterMenu();
            }

            @Override
            public void onSelectCancel() {
                refreshFilterMenu();
            }
        });
        // Bitmap stickers are the pictures placed by the overlay menu and open that menu when
        // selected; any other sticker goes to the base listener's text-sticker handling.
        stickerView.setStickerViewListener(new TextStickerListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                // A newly added sticker is treated as selected, so its menu opens at once.
                onStickerSelected(sticker);
            }

            @Override
            public void onStickerRemoved(Sticker sticker) {
                super.onStickerRemoved(sticker);
                // If the overlay menu was showing, it is shown again with no current sticker so it
                // reflects the removal.
                if (menuManager.isCurrent(overlayMenu)) {
                    stickerView.setCurrentSticker(null);
                    menuManager.showMenu(overlayMenu);
                }
            }

            @Override
            public void onStickerUnselected() {
                // showStickerMenu(false) dismisses only when the sticker menu is the current one,
                // so another open menu is left alone.
                showStickerMenu(false);
                super.onStickerUnselected();
                if (menuManager.isCurrent(overlayMenu)) {
                    menuManager.showMenu(overlayMenu);
                }
            }

            @Override
            public void onStickerSelected(Sticker sticker) {
                if (sticker instanceof BitmapSticker) {
                    showOverlayMenu();
                } else {
                    super.onStickerSelected(sticker);
                }
            }
        });
        bindTextEntry(actionBar, true);
        menuManager = new MenuManager(this, null);

        NavigationLayout navigationLayout = findViewById(R.id.navigationLayout);
        // One bar item per NAVIGATION row; the row's tag is stored on the view and read back by
        // position in onNavigationClick.
        for (int[] entry : NAVIGATION) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_navigation, navigationLayout, false);
            ((ImageView) item.findViewById(R.id.navigationIcon)).setImageResource(entry[1]);
            ((TextView) item.findViewById(R.id.navigationTitle)).setText(entry[2]);
            item.setTag(entry[0]);
            navigationLayout.addView(item);
        }
        navigationLayout.setOnNavigationClickListener(this);
        AdHelper.bindNavigationAd(this, navigationLayout, AccountManager.getInstance().getUser().isVip());

        // The layout chosen before the pick, else the first one for this number of photos.
        List<CollagePhoto> photos = new ArrayList<>();
        for (Photo photo : collageParams.getPhotos()) {
            photos.add(new CollagePhoto(this, photo));
        }
        Template template = collageParams.getTemplate();
        // A template from the params is kept only when its photo count matches. For example, a
        // four-photo template with three photos falls back to the first three-photo template, or
        // to null when there is none.
        if (template == null || template.getAmount() != photos.size()) {
            List<Template> templates = TemplateHelper.get().getTemplatesByPhotoSize(photos.size());
            template = templates.isEmpty() ? null : templates.get(0);
        }
        collageView.setPhotos(photos, template);
        if (collageParams.getFrame() != null) {
            collageFrameView.setFrame(collageParams.getFrame());
        }
        guideView = new CollageGuideView(this);
        // Posted so it runs after layout, when collageSpace has a real size; before that, setRatio
        // would size the collage to zero by zero.
        collageView.post(new Runnable() {
            @Override
            public void run() {
                setRatio(RatioEntity.getRatioEntity(CollageActivity.this, 2));
                openEntryTool();
                // The flag is cleared before the guide shows, so it appears on the first collage
                // only.
                if (AppSettings.getInstance().isShowCollageGuide()) {
                    AppSettings.getInstance().setShowCollageGuide(false);
                    guideView.show();
                }
            }
        });
        // Registers for download callbacks; onDestroy unregisters.
        DownloadManager.register(this);
    }

    /**
     * Opens what the collage was started for: the frame picker in the chosen frame, the
     * background page ("Background" try tile), or the menu of a pack "used" from the shop or home.
     */
    private void openEntryTool() {
        // With no select params, group stays null and type stays -1, so only the frame and
        // "Background" branches can apply.
        PhotoSelectParams select = AccountManager.getInstance().getSession().getSelectParams();
        String group = select == null ? null : select.getGroupName();
        int type = select == null ? -1 : select.getResourceType();
        // Order matters: a frame in the params comes before a "Background" layout id, which comes
        // before a pack group from the session.
        if (collageParams.getFrame() != null) {
            startFragment(new CollageFrameFragment());
        } else if ("Background".equals(collageParams.getLayoutId())) {
            showLayoutMenu(3);
        } else if (group != null && type == PhotoSelectParams.RESOURCE_BACKGROUND) {
            showLayoutMenu(3);
            // Checked because the background pager field can still be null after page 3 is opened;
            // the group is then not opened.
            if (layoutMenu.bgPager != null) {
                layoutMenu.bgPager.openGroup(group);
            }
        } else if (group != null && type == PhotoSelectParams.RESOURCE_STICKER) {
            showStickerMenu(true);
            stickerMenu.setSelectPager(group);
        } else if (group != null && type == PhotoSelectParams.RESOURCE_DECORATION) {
            showOverlayMenu();
            overlayMenu.openGroup(group);
        }
    }

    // ---- what the collage's menus and pages call ----

    public int getPhotoSize() {
        // Counted from collageView, not from collageParams.
        return collageView.getPhotos().size();
    }

    public RatioEntity getCurrentRatio() {
        return currentRatio;
    }

    /** Sizes the collage to the ratio inside the free space (a ratio of width 0 fills it). */
    public void setRatio(RatioEntity ratio) {
        currentRatio = ratio;
        int spaceWidth = collageSpace.getWidth();
        int spaceHeight = collageSpace.getHeight();
        int width = spaceWidth;
        int height = spaceHeight;
        // A ratio of width 0 skips fitting, so the collage takes the whole space.
        if (ratio.getWidth() > 0) {
            float value = ratio.getWidth() / ratio.getHeight();
            // A ratio wider than the space keeps the full width and shrinks the height; otherwise
            // it keeps the full height and shrinks the width. In a 1080×1500 space, 1:1 gives
            // 1080×1080, and 9:16 gives a width of (int)(1500×0.5625+0.5)=844 by 1500.
            if (value > spaceWidth / (float) spaceHeight) {
                height = (int) (spaceWidth / value + 0.5f);
            } else {
                width = (int) (spaceHeight * value + 0.5f);
            }
        }
        // Only the parent's size changes here; CollageBitmapProvider later scales from this width
        // when saving.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) collageParentView.getLayoutParams();
        params.width = width;
        params.height = height;
        collageParentView.setLayoutParams(params);
    }

    public FrameBean.Frame getCurrentFrame() {
        return collageFrameView.getFrame();
    }

    public void setFrame(FrameBean.Frame frame) {
        collageFrameView.setFrame(frame);
    }

    public void hideMenu() {
        menuManager.dismiss();
    }

    /** With the sticker or full text menu open, the collage moves to the top of its space. */
    public void setCenterViewGravity(boolean center) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) collageParentView.getLayoutParams();
        params.gravity = center ? Gravity.CENTER : Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        collageParentView.setLayoutParams(params);
    }

    /** Opens the layout menu at the page of that type (0 ratio, 1 layouts, 2 border, 3 background). */
    public void showLayoutMenu(int type) {
        // Built once; later calls reuse it and only switch the page.
        if (layoutMenu == null) {
            layoutMenu = new CollageLayoutMenu(this, collageView);
        }
        layoutMenu.open(type);
        menuManager.showMenu(layoutMenu);
    }

    private void showOverlayMenu() {
        if (overlayMenu == null) {
            overlayMenu = new CollageOverlayMenu(this, stickerView);
        }
        menuManager.showMenu(overlayMenu);
    }

    /** A shown filter menu follows the selection (the selected photo or the whole collage). */
    private void refreshFilterMenu() {
        if (menuManager.isCurrent(filterMenu)) {
            menuManager.showMenu(filterMenu);
        }
    }

    public void showStickerMenu(boolean open) {
        // True creates the sticker menu on first use and shows it; false closes it only when it is
        // current.
        if (open) {
            if (stickerMenu == null) {
                stickerMenu = new StickerMenu(this);
            }
            menuManager.showMenu(stickerMenu);
        } else if (menuManager.isCurrent(stickerMenu)) {
            menuManager.dismiss();
        }
    }

    public void onColorPickerStart() {
        colorPickerView.setVisibility(View.VISIBLE);
        // The picker samples a snapshot of collageParentView as it is drawn now, so picked colours
        // come from the current collage.
        colorPickerView.setCurrentBitmap(BitmapUtil.createBitmap(collageParentView));
        colorPickerView.reset();
    }

    @Override
    public void onColorPickerEnd() {
        colorPickerView.setVisibility(View.GONE);
        // Drops the snapshot reference once the picker is hidden.
        colorPickerView.setCurrentBitmap(null);
    }

    @Override
    public void onColorPicker(int color) {
        // A picked 0, which is fully transparent, is ignored.
        if (color == 0) {
            return;
        }
        // Only the layout menu or the text menu takes a picked colour; with any other menu
        // current, the pick is dropped.
        if (menuManager.isCurrent(layoutMenu)) {
            layoutMenu.setPickerColor(color);
        } else if (menuManager.isCurrent(textMenu)) {
            textMenu.setPickerColor(color);
        }
    }

    // ---- navigation, clicks, back ----

    @Override
    public void onNavigationClick(int position) {
        if (!ClickUtils.isAllowed()) {
            return;
        }
        NavigationLayout navigationLayout = findViewById(R.id.navigationLayout);
        // The action comes from the stored tag, not the position, so reordering NAVIGATION keeps
        // each action.
        int tag = (int) navigationLayout.getChildAt(position).getTag();
        // Tags 0 to 3 go straight through as the layout menu page.
        if (tag <= 3) {
            showLayoutMenu(tag);
        } else if (tag == 100) {
            if (filterMenu == null) {
                filterMenu = new CollageFilterMenu(this, collageView);
            }
            menuManager.showMenu(filterMenu);
        } else if (tag == 10) {
            // Clears the sticker selection, so the overlay menu opens with nothing selected.
            stickerView.setCurrentSticker(null);
            showOverlayMenu();
        } else if (tag == 4) {
            showStickerMenu(true);
        } else if (tag == 6) {
            // Text is added as a sticker, so a full sticker view blocks new text and shows the
            // limit dialog instead.
            if (stickerView.getStickerCount() >= StickerView.MAX_STICKER_COUNT) {
                AdHelper.showLimitDialog(this);
                return;
            }
            stickerView.setCurrentSticker(null);
            showEditLayout();
        } else if (tag == 7) {
            if (frameMenu == null) {
                frameMenu = new CollageFrameMenu(this);
                // The shop button lives in the frame menu's view; its click is handled in onClick
                // here.
                frameMenu.getView().findViewById(R.id.frame_shop).setOnClickListener(this);
            }
            menuManager.showMenu(frameMenu);
        } else if (tag == AdHelper.TAG_PROMOTION) {
            AdHelper.launchFeature(this, "photo.editor.collage.maker.photocollage");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            onBackPressed();
        } else if (id == R.id.btnSave) {
            if (ClickUtils.isAllowed()) {
                // Closes any menu before the collage is rendered.
                menuManager.dismiss();
                savePic();
            }
        } else if (id == R.id.frame_shop) {
            // The chosen frame comes back in onActivityResult under REQUEST_FRAME_SHOP.
            ShopActivity.openActivity(this, 1, ShopActivity.PAGER_FRAME, false, REQUEST_FRAME_SHOP);
        }
    }

    /** A tap on the free space ends a colour pick and backs out of a menu that allows it. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a down event counts, and not while a tool fragment fills the container; returning
        // false leaves the touch unconsumed.
        if (event.getAction() != MotionEvent.ACTION_DOWN
                || getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) != null) {
            return false;
        }
        if (colorPickerView.isShown()) {
            onColorPickerEnd();
        }
        // Consumes the touch only when the current menu allows backing out by a tap and handleBack
        // did back out.
        return menuManager.getCurrentMenu() != null && menuManager.getCurrentMenu().isClickSpaceBack()
                && menuManager.handleBack();
    }

    /**
     * Back closes, in order: the guide, the shown tool fragment, the colour picker and the menu;
     * then the exit dialog asks, and leaving gives the photos back as the result.
     */
    @Override
    public void onBackPressed() {
        if (guideView != null && guideView.isShow()) {
            guideView.hide();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentById(R.id.fragmentContainer);
        // The shown fragment's own onBack gets the first chance.
        if (fragment != null && fragment.onBack()) {
            return;
        }
        // Otherwise one fragment is popped; if it was the last, the back-stack listener hides the
        // container.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }
        // Closing the colour picker does not use up this press; the menu may still handle it
        // below.
        if (colorPickerView.isShown()) {
            onColorPickerEnd();
        }
        if (menuManager.handleBack()) {
            return;
        }
        showExitDialog(true, new ExitCallback() {
            @Override
            public void onExit() {
                Intent intent = new Intent();
                // The result carries the params' photos under key_selected_photo, copied into a
                // new list.
                intent.putParcelableArrayListExtra("key_selected_photo", new ArrayList<>(collageParams.getPhotos()));
                setResult(Activity.RESULT_OK, intent);
                // Calls the base back directly to leave; calling onBackPressed here would show the
                // exit dialog again.
                CollageActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 38 refreshes the sticker menu on any result, including a cancelled one with no
        // data, so it is checked before the data check.
        if (requestCode == 38 && stickerMenu != null) {
            stickerMenu.refreshData();
        }
        // With the activity gone or no data, nothing else can be applied.
        if (isDestroyed() || data == null) {
            return;
        }
        if (requestCode == REQUEST_FRAME_SHOP && resultCode == RESULT_OK) {
            FrameBean.Frame frame = data.getParcelableExtra("key_use_frame");
            // With the frame menu built, the frame goes through the menu; otherwise it is set
            // directly on the frame view.
            if (frame != null && frameMenu != null) {
                frameMenu.applyFrame(frame);
            } else if (frame != null) {
                setFrame(frame);
            }
        } else if (requestCode == 33 && resultCode == RESULT_OK && stickerMenu != null) {
            stickerMenu.refreshData();
            String group = data.getStringExtra("key_use_group");
            if (group != null) {
                stickerMenu.setSelectPager(group);
            }
        } else if (requestCode == 35 && textMenu != null) {
            textMenu.useFontEntity(data.getParcelableExtra("key_use_font"));
        } else if (requestCode == CollageBgPager.REQUEST_DETAILS && resultCode == RESULT_OK
                && layoutMenu != null && layoutMenu.bgPager != null) {
            layoutMenu.bgPager.refreshData();
            String group = data.getStringExtra("key_use_group");
            if (group != null) {
                layoutMenu.bgPager.openGroup(group);
            }
        } else if (requestCode == CollageOverlayMenu.REQUEST_PICK && resultCode == RESULT_OK && overlayMenu != null) {
            Photo photo = data.getParcelableExtra("key_selected_photo");
            if (photo != null) {
                // Only the picked photo's data is passed to the overlay menu.
                overlayMenu.addPicture(photo.getData());
            }
        }
    }

    // ---- events ----

    @Subscribe
    public void onFrameRefresh(FrameRefreshEvent event) {
        // Each bus handler updates only a menu that has already been built.
        if (frameMenu != null) {
            frameMenu.refreshList();
        }
    }

    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        if (frameMenu != null) {
            frameMenu.loadFrameBean();
        }
    }

    @Subscribe
    public void onSelectedFrame(FrameSelectedEvent event) {
        // A frame selected elsewhere is applied only while the frame menu is showing.
        if (menuManager.isCurrent(frameMenu)) {
            frameMenu.applyFrame(event.getFrame());
        }
    }

    @Subscribe
    public void onBackgroundUpdate(BackgroundUpdateEvent event) {
        if (layoutMenu != null && layoutMenu.bgPager != null) {
            layoutMenu.bgPager.refreshData();
        }
    }

    @Subscribe
    public void onDecorateUpdate(DecorateUpdateEvent event) {
        if (overlayMenu != null) {
            overlayMenu.refreshPictures();
        }
    }

    @Override
    public void onDownloadStart(String path) {
    }

    @Override
    public void onDownloadProgress(String path, long total, long current) {
    }

    @Override
    public void onDownloadEnd(String path, int errCode) {
        // Only the end of a download is used; it goes to the shared sticker and font handling.
        onStickerOrFontDownloaded(path, errCode);
    }

    @Override
    public void onDestroy() {
        // Undoes the DownloadManager.register from bindView and unregisters the soft keyboard
        // listener before the base teardown.
        DownloadManager.unregister(this);
        SoftKeyBoardListener.unregister(this);
        super.onDestroy();
    }

    // ---- save ----

    private void savePic() {
        // Requires a reported free size above 50000000; at or under that, the save stops with a
        // toast.
        if (StorageUtils.getAvailableSize() <= 50000000L) {
            ToastUtil.show(this, Strings.lowStorage);
            return;
        }
        // Selections are cleared first, so the views are rendered with no current photo area or
        // sticker.
        collageView.setCurrentAreaNull();
        stickerView.setCurrentSticker(null);
        // The provider is built here, after layout, because its fields read collageParentView's
        // size when they are created.
        SaveTask task = new FreestyleSaveTask(new CollageBitmapProvider(), collageParams.getSaveParams(),
                PhotoUtils.TYPES[0]);
        task.setOptions(collageParams.getSaveOptions());
        SaveManager.getInstance().execute(task);
        // The share screen gets the params' share paths and delegate once the task is handed to
        // SaveManager.
        openShare(collageParams.getSharePaths(), collageParams.getShareDelegate());
    }

    /**
     * Renders the collage (background, photos, frame, pictures, stickers and text) at the
     * settings' output width; construct it after layout.
     */
    public class CollageBitmapProvider implements BitmapProvider {
        /**
         * The fields are fixed at construction from the on-screen size. An output width of 2160 on
         * a 1080×1350 parent gives a scale of 2.0 and a height of 2700; the height is truncated to
         * an int.
         */
        public final int width = AppSettings.getInstance().getOutputWidth();
        public final float scale = width / (float) collageParentView.getWidth();
        public final int height = (int) (collageParentView.getHeight() * scale);

        @Override
        public Bitmap renderBitmap() {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Scaling the canvas lets each view draw in its on-screen coordinates and still fill
            // the larger bitmap.
            canvas.scale(scale, scale);
            // Drawn bottom to top, background, photos, frame, then stickers and text, so each
            // later view covers the earlier ones.
            collageBgView.draw(canvas);
            collageView.draw(canvas);
            collageFrameView.draw(canvas);
            stickerView.draw(canvas);
            return bitmap;
        }
    }
}
