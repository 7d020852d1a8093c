/*
 * Edits one poster template: photos go into the template's slots, filters and adjustments act on
 * those photos, and stickers and text lie on top. bindView needs both the params and a template;
 * without a template it hands off to the template list and finishes. A template pack that is not
 * unzipped is downloaded first, and the download callbacks load it once it arrives. fitTemplate
 * sizes templateParent to the template's ratio, and savePic later scales that same view size up to
 * the output width, drawing the template view and then the sticker view onto one canvas. The add,
 * filter, adjust and sticker menus are created on first use and reused. The picker, camera,
 * permission and document results are passed on to the add menu only once it exists.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lb.library.ToastUtil;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveOptions;
import com.prisario.photoeditor.manager.save.SaveParams;
import com.prisario.photoeditor.manager.save.SaveTask;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.sticker.StickerMenu;
import com.prisario.photoeditor.ui.template.TemplateAddMenu;
import com.prisario.photoeditor.ui.template.TemplateAdjustPager;
import com.prisario.photoeditor.ui.template.TemplateFilterPager;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.common.SoftKeyBoardListener;
import com.welmerix.sticker.StickerView;

import java.util.ArrayList;

import downloader.DownloadListener;
import download.DownloadManager;
import events.ImagePermissionEvent;
import org.greenrobot.eventbus.Subscribe;
import image.BitmapUtil;
import media.PhotoLoader;
import media.PhotoPickListener;
import media.PhotoUtils;
import u5.AdHelper;
import helper.AppSettings;
import helper.DocumentLauncherHelper;
import util.ZipUtil;
import utils.StorageUtils;

/**
 * The poster template editor, opened with {@link PosterParams}. Without a template it opens the
 * template list, where a used template opens this screen again with it. The template's photo slots
 * take photos from the add menu (add, or replace the selected one); filters and adjustments go to
 * the selected photo or all; stickers and text lie over the template. Save renders it at the
 * settings' width and format and opens the share screen.
 */
public class TemplateActivity extends BaseEditorActivity implements PhotoPickListener, View.OnClickListener,
        ColorPickerView.OnColorPickerChangeListener, DownloadListener {
    /** Intent extra: where the screen was opened from (-1 the home screen's button). */
    public static final String EXTRA_FROM = "key_from";

    /**
     * Null until bindView has both params and a template, which isRegisterAppBus relies on.
     */
    public TemplateViewGroup templateViewGroup;
    private PosterParams params;
    /**
     * The box that holds the template and stickers; its size is set by fitTemplate, scaled by
     * savePic and captured by the colour picker.
     */
    private FrameLayout templateParent;
    private ColorPickerView colorPickerView;
    /**
     * Null until the add or replace button is first used; the result callbacks below check for
     * that.
     */
    private TemplateAddMenu addMenu;
    private PagerMenu filterMenu;
    private PagerMenu adjustMenu;

    /** Opens the screen for a result with the given params. */
    public static void openActivity(Activity activity, int requestCode, PosterParams params) {
        openActivity(activity, -1, requestCode, params);
    }

    /** Opens the screen for a result, telling it where it was opened from. */
    public static void openActivity(Activity activity, int from, int requestCode, PosterParams params) {
        Intent intent = new Intent(activity, TemplateActivity.class);
        intent.putExtra(PosterParams.EXTRA_PARAMS, params);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivityForResult(intent, requestCode);
    }

    public PosterParams getEditorParams() {
        // Reads the intent extra on each call; bindView keeps its own copy in params.
        return getIntent().getParcelableExtra(PosterParams.EXTRA_PARAMS);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_template;
    }

    /** On the bus only when the editor was set up (it finishes at once without a template). */
    @Override
    public boolean isRegisterAppBus() {
        return templateViewGroup != null;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        params = getEditorParams();
        if (params == null) {
            finish();
            return;
        }
        TemplateBean.Template template = params.getTemplate();
        if (template == null) {
            // No template yet: it is chosen in the list, which opens this screen with it.
            TemplateListActivity.openActivity(this, params);
            finish();
            return;
        }
        // menuManager, stickerView, stickerMenu and textMenu are fields of the base editor class,
        // set up here.
        menuManager = new MenuManager(this, null);
        templateParent = findViewById(R.id.templateParent);
        templateViewGroup = findViewById(R.id.templateViewGroup);
        stickerView = findViewById(R.id.stickerView);
        colorPickerView = findViewById(R.id.colorPickerView);
        colorPickerView.setOnColorPickerChangeListener(this);
        // All eight buttons share one listener and are told apart by id in onClick.
        int[] ids = {R.id.btnBack, R.id.btnSave, R.id.templateAdd, R.id.templateReplace, R.id.templateFilter,
                R.id.templateAdjust, R.id.templateSticker, R.id.templateText};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        templateViewGroup.setOnSlotSelectListener(() -> {
            // An open filter or adjust page shows the newly selected photo's settings.
            if (menuManager.getCurrentMenu() instanceof PagerMenu) {
                ((PagerMenu) menuManager.getCurrentMenu()).item.refreshData();
            }
        });
        loadTemplate(template);
        stickerView.setStickerViewListener(new TextStickerListener());
        bindTextEntry(null, false);
        // Both registrations are removed in onDestroy.
        PhotoLoader.getInstance().register(this);
        DownloadManager.register(this);
    }

    /**
     * Shows the template once its pack is unzipped; a template not downloaded yet (from the home
     * rows) is downloaded first, under the download overlay.
     */
    private void loadTemplate(TemplateBean.Template template) {
        // When the pack is already unzipped, the template is set and fitTemplate runs as its
        // callback.
        if (ZipUtil.ensureUnzipped(template.getSavePath(), template.getUnzipPath())) {
            templateViewGroup.setTemplate(template, this::fitTemplate);
        } else {
            // The overlay starts at zero; onDownloadProgress and onDownloadEnd update it and load
            // the template when the download succeeds.
            showDownloadProgress(1, 0);
            DownloadManager.download(template.getDownloadPath(), template.getSavePath(), true, null);
        }
    }

    /** Sizes the template to the largest area of its ratio inside the space around it. */
    private void fitTemplate() {
        final View space = findViewById(R.id.templateSpace);
        // Posting waits until the space has been laid out before its size is read.
        space.post(() -> {
            TemplateBean.Template template = templateViewGroup.getTemplate();
            int w = space.getWidth() - space.getPaddingLeft() - space.getPaddingRight();
            int h = space.getHeight() - space.getPaddingTop() - space.getPaddingBottom();
            if (w <= 0 || h <= 0) {
                // Not laid out yet.
                fitTemplate();
                return;
            }
            float ratio = template.getWidth() / (float) template.getHeight();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) templateParent.getLayoutParams();
            // Width-limited or height-limited fit. Space 1000 by 1500 with a 1080 by 1920
            // template: 0.667 > 0.5625, so the size is 843 by 1500. Space 1000 by 1000 with ratio
            // 2: 1 is not > 2, so the size is 1000 by 500.
            lp.width = w / (float) h > ratio ? (int) (h * ratio) : w;
            lp.height = w / (float) h > ratio ? h : (int) (w / ratio);
            templateParent.setLayoutParams(lp);
        });
    }

    /** The photos placed in the template. */
    public ArrayList<Photo> getSelectPhotos() {
        // Same order as the template's slots.
        ArrayList<Photo> result = new ArrayList<>();
        for (TemplatePhoto photo : templateViewGroup.getPhotos()) {
            result.add(photo.getPhoto());
        }
        return result;
    }

    /** Opens the add menu: 2 adds photos, any other type replaces the selected one. */
    public void showAddMenu(int openType) {
        // Created once, so the menu keeps its state between openings.
        if (addMenu == null) {
            addMenu = new TemplateAddMenu(this, templateViewGroup);
        }
        addMenu.setOpenType(openType);
        menuManager.showMenu(addMenu);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            onBackPressed();
        } else if (id == R.id.btnSave) {
            // Any open menu closes before the save starts.
            menuManager.dismiss();
            savePic();
        } else if (id == R.id.templateAdd) {
            showAddMenu(2);
        } else if (id == R.id.templateReplace) {
            showAddMenu(1);
        } else if (id == R.id.templateFilter) {
            if (filterMenu == null) {
                filterMenu = new PagerMenu(this, new TemplateFilterPager(this, templateViewGroup));
            }
            menuManager.showMenu(filterMenu);
        } else if (id == R.id.templateAdjust) {
            if (adjustMenu == null) {
                adjustMenu = new PagerMenu(this, new TemplateAdjustPager(this, templateViewGroup));
            }
            menuManager.showMenu(adjustMenu);
        } else if (id == R.id.templateSticker) {
            if (stickerMenu == null) {
                stickerMenu = new StickerMenu(this);
            }
            menuManager.showMenu(stickerMenu);
        } else if (id == R.id.templateText) {
            // Text counts toward the sticker limit, so no new text is added once the limit is
            // reached.
            if (stickerView.getStickerCount() >= StickerView.MAX_STICKER_COUNT) {
                AdHelper.showLimitDialog(this);
                return;
            }
            showEditLayout();
        }
    }

    private void savePic() {
        if (StorageUtils.getAvailableSize() <= 50000000L) {
            ToastUtil.show(this, R.string.lowStorage);
            return;
        }
        // Clears the selected slot and the current sticker so nothing is selected when the views
        // are drawn into the output.
        templateViewGroup.setCurrentIndex(-1);
        stickerView.setCurrentSticker(null);
        final int width = AppSettings.getInstance().getOutputWidth();
        // Sizes are taken now, on the UI thread, and the render uses them later: output width 1080
        // with a 540 by 720 box gives scale 2 and height 1440.
        final float scale = width / (float) templateParent.getWidth();
        final int height = (int) (templateParent.getHeight() * scale);
        SaveParams saveParams = SaveParams.create("Template", params.getPhotoSaveListener());
        SaveOptions options = SaveOptions.fromSettings();
        // Draws the views in their own coordinates on a scaled canvas, with the template first and
        // the stickers over it.
        SaveTask task = new SaveTask(() -> {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(scale, scale);
            templateViewGroup.draw(canvas);
            stickerView.draw(canvas);
            return bitmap;
        }, saveParams, PhotoUtils.TYPES[0]) {
        }.setOptions(options);
        SaveManager.getInstance().execute(task);
        final ArrayList<String> paths = new ArrayList<>();
        // The share path is built from the same save params and MIME type the task writes, and
        // sharing opens at once.
        paths.add(saveParams.getOutputPath(options.getMimeType()));
        openShare(paths, params.getPhotoShareStartCallback());
    }

    @Override
    public void onBackPressed() {
        // An open colour picker is closed first, then an open menu may take the back press; only
        // after both does the exit dialog show.
        if (colorPickerView.isShown()) {
            onColorPickerEnd();
        }
        if (menuManager.handleBack()) {
            return;
        }
        showExitDialog(true, TemplateActivity.super::onBackPressed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only document picker results are used, and only once the add menu exists.
        if (requestCode == DocumentLauncherHelper.REQUEST_DOCUMENTS && resultCode == RESULT_OK && data != null && addMenu != null) {
            ClipData clipData = data.getClipData();
            // If several items come back, only the first is used; otherwise the single data URI is
            // used.
            Uri uri = clipData != null ? clipData.getItemAt(0).getUri() : data.getData();
            if (uri != null) {
                addMenu.onGoogleGalleryResult(PhotoUtils.getPathFromUri(this, uri));
            }
        }
    }

    @Override
    public void onCameraResult(Photo photo) {
        if (addMenu != null) {
            addMenu.onCameraResult(photo);
        }
    }

    @Override
    public void onDataChange() {
        if (addMenu != null) {
            addMenu.onDataChange();
        }
    }

    @Subscribe
    public void onImagePermissionChanged(ImagePermissionEvent event) {
        if (addMenu != null) {
            addMenu.onImagePermissionChanged();
        }
    }

    @Override
    public void onDownloadStart(String path) {
    }

    @Override
    public void onDownloadProgress(String path, long current, long total) {
        // Only this template's own download moves the overlay; 512 of 2048 bytes shows 0.25.
        if (path.equals(params.getTemplate().getDownloadPath())) {
            showDownloadProgress(2, current / (float) total);
        }
    }

    @Override
    public void onDownloadEnd(String path, int errCode) {
        if (path.equals(params.getTemplate().getDownloadPath())) {
            // A successful download reloads the template, which now finds the pack; a failed one
            // shows an error and closes the editor.
            showDownloadProgress(errCode == 0 ? 3 : 0, 1);
            if (errCode == 0) {
                loadTemplate(params.getTemplate());
            } else {
                DownloadManager.showDownloadError(this);
                finish();
            }
            return;
        }
        // Any other download belongs to a sticker or font.
        onStickerOrFontDownloaded(path, errCode);
    }

    @Override
    public void onDestroy() {
        PhotoLoader.getInstance().unregister(this);
        DownloadManager.unregister(this);
        SoftKeyBoardListener.unregister(this);
        super.onDestroy();
    }

    /** Keeps the template above a full-height sticker or text menu, centred otherwise. */
    public void setCenterViewGravity(boolean center) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) templateParent.getLayoutParams();
        lp.gravity = center ? Gravity.CENTER : Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        templateParent.setLayoutParams(lp);
    }

    public void onColorPickerStart() {
        colorPickerView.setVisibility(View.VISIBLE);
        // The picker samples colours from a snapshot of the template box taken when the pick
        // starts.
        colorPickerView.setCurrentBitmap(BitmapUtil.createBitmap(templateParent));
        colorPickerView.reset();
    }

    public void onColorPickerEnd() {
        colorPickerView.setVisibility(View.GONE);
        // Drops the snapshot once picking ends.
        colorPickerView.setCurrentBitmap(null);
    }

    @Override
    public void onColorPicker(int color) {
        // A colour of 0 is ignored, and a colour is used only while the text menu is the current
        // menu.
        if (color != 0 && menuManager.isCurrent(textMenu)) {
            textMenu.setPickerColor(color);
        }
    }

    /**
     * A bottom menu holding the filter or the adjust page; the page's bar above the menu shows
     * while it is open.
     */
    public static class PagerMenu extends BaseMenu {
        /**
         * Either a TemplateAdjustPager or a TemplateFilterPager; hide casts to one of these two.
         */
        public final BasePagerItem item;

        public PagerMenu(AppCompatActivity activity, BasePagerItem item) {
            super(activity);
            this.item = item;
            // The page is placed into the menu's root view, so the menu layout must have a
            // FrameLayout at its root.
            item.attachToParent((FrameLayout) view);
        }

        @Override
        public int getLayoutId() {
            return R.layout.template_pager_menu;
        }

        @Override
        public int getHeight() {
            return mActivity.getResources().getDimensionPixelSize(R.dimen.template_menu_height);
        }

        @Override
        public void show() {
            // Refreshed on every show, so the page reflects the slot selected at that moment.
            item.refreshData();
            if (item instanceof TemplateAdjustPager) {
                ((TemplateAdjustPager) item).showSeekBarLayout(true);
            }
        }

        @Override
        public void hide() {
            if (item instanceof TemplateAdjustPager) {
                ((TemplateAdjustPager) item).showSeekBarLayout(false);
            } else {
                ((TemplateFilterPager) item).showSeekBarLayout(false);
            }
        }

        @Override
        public boolean onBackPressed() {
            // The page decides whether it uses the back press.
            return item.onBackPressed();
        }
    }
}
