/*
 * Turns the photos picked in PhotoSelectActivity into the next screen, chosen by the action code
 * in PhotoSelectParams. Actions -1 to 4 each build a Runnable that opens the editor, collage,
 * freestyle, stitch or multi-fit screen through AccountManager. Each screen gets a fresh
 * PhotoSaveListener and new share and home delegates, and the Runnable is handed to
 * AppSession.runAfterLogin. Action 6 returns the first photo to the caller as a result instead.
 * Any other action code does nothing. The class is a stateless Parcelable: nothing is written or
 * read.
 */
package com.prisario.collagemaker.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.IPhotoSelectCallback;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.lb.library.CollectionUtil;

import app.AppSession;

import java.util.List;

public class AppPhotoSelectCallback implements IPhotoSelectCallback {
    @Override
    public void onPhotosSelected(final PhotoSelectActivity activity, final List<Photo> photos, final PhotoSelectParams params) {
        // An empty selection ends here, so every branch below can read photos.get(0).
        if (CollectionUtil.isEmpty(photos)) return;
        // Stays null for action 6 and for unknown actions, which stops the method before the login
        // step.
        Runnable runnable = null;
        // Mixed entry, where the first matching setting picks the screen. Example: layoutId null,
        // a frame set and frameType 2 opens the editor with that frame. The same frame with
        // frameType 1 falls through to the collage screen with every layout parameter.
        if (params.getAction() == -1) {
            // 全能
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (params.getLayoutId() != null) {
                        // Request codes differ per screen: 17 editor, 18 collage, 19 freestyle, 20
                        // stitch, 21 multi-fit.
                        AccountManager.startEditor(activity, 17, new EditorParams().setPath(photos.get(0).getData()).setLayoutId(params.getLayoutId()).setSaveListener(new PhotoSaveListener()).setShareDelegate(new AppGoShareDelegate()).setHomeDelegate(new AppGoHomeDelegate()));
                    } else if (params.getFrame() != null && params.getFrameType() == 2) {
                        // 照片边框要边框参数
                        AccountManager.startEditor(activity, 17, new EditorParams().setPath(photos.get(0).getData()).setFrameType(params.getFrameType()).setFrame(params.getFrame()).setSaveListener(new PhotoSaveListener()).setShareDelegate(new AppGoShareDelegate()).setHomeDelegate(new AppGoHomeDelegate()));
                    } else {
                        // 其他要所有参数
                        AccountManager.startCollage(activity, 18, new CollageParams().setPhotos(photos).setSpacing(params.getSpacing()).setBorder(params.getBorder()).setOrientation(params.getOrientation()).setFrameType(params.getFrameType()).setFrame(params.getFrame()).setLayoutId(params.getLayoutId()).setSaveListener(new PhotoSaveListener()).setShareDelegate(new AppGoShareDelegate()).setHomeDelegate(new AppGoHomeDelegate()));
                    }
                }
            };
        } else if (params.getAction() == 0) {
            // 照片编辑
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Only the first photo is edited, even if more were selected.
                    AccountManager.startEditor(activity, 17, new EditorParams().setPath(photos.get(0).getData()).setLayoutId(params.getLayoutId()).setSaveListener(new PhotoSaveListener()).setShareDelegate(new AppGoShareDelegate()).setHomeDelegate(new AppGoHomeDelegate()));
                }
            };
        } else if (params.getAction() == 1) {
            // 拼图
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Unlike the -1 branch, only the layout id is passed; spacing, border,
                    // orientation and frame are not set here.
                    AccountManager.startCollage(activity, 18, new CollageParams().setPhotos(photos).setLayoutId(params.getLayoutId()).setSaveListener(new PhotoSaveListener()).setShareDelegate(new AppGoShareDelegate()).setHomeDelegate(new AppGoHomeDelegate()));
                }
            };
        } else if (params.getAction() == 2) {
            // 自由拼图
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Freestyle, stitch and multi-fit take the whole list and no layout or frame
                    // settings.
                    AccountManager.startFreestyle(activity, 19, new FreestyleParams().setPhotos(photos).setSaveListener(new PhotoSaveListener()).setShareDelegate(new AppGoShareDelegate()).setHomeDelegate(new AppGoHomeDelegate()));
                }
            };
        } else if (params.getAction() == 3) {
            // 长图拼接
            runnable = new Runnable() {
                @Override
                public void run() {
                    AccountManager.startStitch(activity, 20, new StitchParams().setPhotos(photos).setSaveListener(new PhotoSaveListener()).setShareDelegate(new AppGoShareDelegate()).setHomeDelegate(new AppGoHomeDelegate()));
                }
            };
        } else if (params.getAction() == 4) {
            // 多图适配
            runnable = new Runnable() {
                @Override
                public void run() {
                    AccountManager.startMultiFit(activity, 21, new MultiFitParams().setPhotos(photos).setSaveListener(new PhotoSaveListener()).setShareDelegate(new AppGoShareDelegate()).setHomeDelegate(new AppGoHomeDelegate()));
                }
            };
        } else if (params.getAction() == 6) {
            // 单图选择
            Intent intent = new Intent();
            // The chosen photo goes back under key_selected_photo with RESULT_OK and the picker
            // finishes. This path does not go through runAfterLogin.
            intent.putExtra("key_selected_photo", photos.get(0));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
        if (runnable == null) return;
        // The second argument is passed as true. The runnable, not this method, starts the next
        // screen.
        AppSession.runAfterLogin(activity, true, runnable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public AppPhotoSelectCallback() {
    }

    public AppPhotoSelectCallback(Parcel in) {
    }

    public static final Parcelable.Creator<AppPhotoSelectCallback> CREATOR = new Parcelable.Creator<AppPhotoSelectCallback>() {
        @Override
        public AppPhotoSelectCallback createFromParcel(Parcel source) {
            // Builds a fresh instance from any parcel, since nothing was written.
            return new AppPhotoSelectCallback(source);
        }

        @Override
        public AppPhotoSelectCallback[] newArray(int size) {
            return new AppPhotoSelectCallback[size];
        }
    };
}
