package com.prisario.photoeditor.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.model.download.TemplateDownloadProgressView;
import com.prisario.photoeditor.view.BannerAdsViewGroup;
import com.lb.library.ActivityTracker;

import java.util.List;

import callback.ExitCallback;
import compat.ResourceCompat;
import u5.AppSettings;
import helper.DocumentLauncherHelper;
import image.ImageLoader;
import resources.Colors;
import resources.Ids;
import systembar.SystemBarAwareView;

/**
 * Base for editor screens: the exit dialog, press-and-hold photo preview, font file picking and a
 * download overlay that blocks touch.
 */
public abstract class BaseEditorActivity extends BaseActivity {
    private TemplateDownloadProgressView downloadProgressView;
    protected boolean isChange;
    private ActivityResultLauncher<String[]> selectFileLauncher;

    public void showExitDialog(boolean draftOption, ExitCallback listener) {
        DialogExit dialogExit = DialogExit.create(draftOption);
        dialogExit.setListener(listener);
        dialogExit.show(getSupportFragmentManager(), DialogExit.class.getSimpleName());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch that ends (up, cancel or outside) hides the preview, so it stays visible only
        // while a finger is held down.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            hidePhotoPreview();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean hideNavigationBar() {
        return AccountManager.navigationBarHidden;
    }

    public void hidePhotoPreview() {
        ImageView photoPreview = findViewById(Ids.photo_preview);
        if (photoPreview != null && photoPreview.getVisibility() == View.VISIBLE) {
            photoPreview.setVisibility(View.GONE);
        }
    }

    public void showPhotoPreview(Photo photo) {
        ImageView photoPreview = findViewById(Ids.photo_preview);
        if (photoPreview != null) {
            photoPreview.setVisibility(View.VISIBLE);
            ImageLoader.loadWithPlaceholder(this, photo.getData(), 0, photoPreview);
            // Once a preview has been shown, the preview tip setting is turned off. The photo must
            // not be null.
            AppSettings.getInstance().setPreviewTipEnabled(false);
        }
    }

    @Override
    public boolean hideStatusBar() {
        return true;
    }

    @Override
    public int navigationBarColor() {
        return ResourceCompat.getColor(this, Colors.bar_background);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (view instanceof SystemBarAwareView) {
            SystemBarAwareView systemBarAwareView = (SystemBarAwareView) view;
            // When the navigation bar is hidden, the root view neither pads for nor consumes the
            // system window insets.
            systemBarAwareView.setAllowNavigationBarPadding(!AccountManager.navigationBarHidden);
            systemBarAwareView.setConsumeSystemWindowInsets(!AccountManager.navigationBarHidden);
        }
        BannerAdsViewGroup adsParentLayout = view.findViewById(Ids.banner_ads_group);
        if (adsParentLayout != null) {
            adsParentLayout.setBackgroundColor(ResourceCompat.getColor(this, Colors.bar_background));
        }
        // Both are set only here. Until setContentView has run, selectFontOpenDocument and
        // showDownloadProgress do nothing.
        downloadProgressView = findViewById(Ids.download_progress_view);
        selectFileLauncher = DocumentLauncherHelper.registerOpenDocument(this);
    }

    @Override
    public void setFeatureBeforeSuperOnCreate(Bundle savedInstanceState) {
        super.setFeatureBeforeSuperOnCreate(savedInstanceState);
        // Every open ShopActivity is finished before this editor is created.
        for (Activity activity : (List<Activity>) ActivityTracker.getInstance().getActivities()) {
            if (activity instanceof ShopActivity) {
                activity.finish();
            }
        }
    }

    public void useFont(FontEntity entity) {
    }

    public void selectFontOpenDocument() {
        if (selectFileLauncher == null) {
            return;
        }
        // If the platform has no MIME type for .ttf, the picker falls back to all files; otherwise
        // it offers font types only.
        String ttf = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ttf");
        if (ttf == null) {
            selectFileLauncher.launch(new String[]{"*/*"});
        } else {
            selectFileLauncher.launch(new String[]{"font/*"});
        }
    }

    public void showDownloadProgress(int state, float progress) {
        if (downloadProgressView == null) return;
        downloadProgressView.setState(state);
        // States 0 and 3 make the window touchable again. Any other state updates the progress and
        // blocks touches on the whole window.
        if (state == 0 || state == 3) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            downloadProgressView.setProgress(progress);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
}
