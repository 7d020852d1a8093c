package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.app.Application;

import androidx.core.content.ContextCompat;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.manager.params.StitchParams;

import config.FilterConfig;
import media.PhotoLoader;
import shopconfig.ShopConfig;
import editor.EditorConfig;
import editor.EditorConfigBuilder;

/**
 * Entry to the editor library: set up once by the application, it opens the photo picker and the
 * editor screens with their params and holds the configuration, session and user they read.
 */
public final class AccountManager {
    /** Whether a download dialog is shown after a download starts. */
    public static boolean enabled;
    /** Whether the editors hide the system navigation bar. */
    public static boolean navigationBarHidden;
    /** Whether editor screens keep room for a banner while none is shown. */
    public static boolean reserveBannerHeight;

    private static volatile AccountManager instance;

    private Application application;
    private EditorConfigBuilder builder = new EditorConfigBuilder();
    private EditorConfig config = builder.build();
    private final EditorSession session = new EditorSession();
    private final EditorUser user = new EditorUser();
    private FilterConfig filterConfig;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application's settings and callbacks, starts watching the device's photos, then
     * tells the app's init listener.
     */
    public static void init(Application application, EditorConfigBuilder builder) {
        AccountManager manager = getInstance();
        manager.application = application;
        manager.builder = builder;
        manager.config = builder.build();
        PhotoLoader.getInstance().init(application);
        if (builder.getOnInitListener() != null) {
            builder.getOnInitListener().onInit();
        }
    }

    public EditorSession getSession() {
        return session;
    }

    public EditorUser getUser() {
        return user;
    }

    /**
     * The app's photo-select callback; without one the picked photos go back to the caller.
     */
    public IPhotoSelectCallback getSelectCallback() {
        IPhotoSelectCallback callback = builder.getPhotoSelectCallback();
        return callback != null ? callback : new PhotoSelectCallback();
    }

    public EditorConfig getConfig() {
        return config;
    }

    /** The app's "go home" step (added by freestyle for the share screen's home button). */
    public IGoHomeDelegate getGoHomeDelegate() {
        return builder.getGoHomeDelegate();
    }

    /** The editors' look, in the app's theme colour. */
    public EditorSkin getSkin() {
        return new EditorSkin(ContextCompat.getColor(application, R.color.theme));
    }

    public ShopConfig getShopConfig() {
        return ShopConfig.getInstance();
    }

    public synchronized FilterConfig getFilterConfig() {
        if (filterConfig == null) {
            filterConfig = new FilterConfig(application);
        }
        return filterConfig;
    }

    /** The device's photos and albums, as the picker lists them. */
    public PhotoLoader getPhotoManager() {
        return PhotoLoader.getInstance();
    }

    /**
     * Opens the photo picker; the session remembers the request for the editor started after it.
     */
    public static void openPhotoSelect(Activity activity, int requestCode, IPhotoSelectCallback callback,
                                       PhotoSelectParams params) {
        getInstance().session.setSelectParams(params);
        PhotoSelectActivity.openActivity(activity, requestCode, callback, params);
    }

    /**
     * Opens the poster template screen; {@code from} tells where it was opened from (-1 home).
     */
    public static void openTemplate(Activity activity, int from, int requestCode, PosterParams params) {
        TemplateActivity.openActivity(activity, from, requestCode, params);
    }

    public static void startEditor(Activity activity, int requestCode, EditorParams params) {
        PhotoEditorActivity.openActivity(activity, requestCode, params);
    }

    /**
     * Opens the collage editor. A layout chosen before the pick (kept in the session) is passed on
     * when the params carry none.
     */
    public static void startCollage(Activity activity, int requestCode, CollageParams params) {
        PhotoSelectParams selectParams = getInstance().session.getSelectParams();
        if (params.getTemplate() == null && selectParams != null) {
            params.setTemplate(selectParams.getTemplate());
        }
        CollageActivity.openActivity(activity, requestCode, params);
    }

    public static void startFreestyle(Activity activity, int requestCode, FreestyleParams params) {
        FreestyleActivity.openActivity(activity, requestCode, params);
    }

    public static void startStitch(Activity activity, int requestCode, StitchParams params) {
        StitchActivity.openActivity(activity, requestCode, params);
    }

    public static void startMultiFit(Activity activity, int requestCode, MultiFitParams params) {
        MultiFitActivity.openActivity(activity, requestCode, params);
    }
}
