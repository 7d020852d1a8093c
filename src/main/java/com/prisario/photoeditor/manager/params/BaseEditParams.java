package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSaveListener;

/**
 * What every editor screen gets from the app: the save listener and the share and home steps.
 * Setters return the concrete params type so calls can be chained.
 */
public abstract class BaseEditParams<T extends BaseEditParams<T>> implements Parcelable {
    /** Intent extra under which an editor receives its params. */
    public static final String EXTRA_PARAMS = "key_editor_params";

    private PhotoSaveListener saveListener;
    private IGoShareDelegate shareDelegate;
    private IGoHomeDelegate homeDelegate;

    protected BaseEditParams() {
    }

    protected BaseEditParams(Parcel in) {
        ClassLoader loader = getClass().getClassLoader();
        saveListener = in.readParcelable(loader);
        shareDelegate = in.readParcelable(loader);
        homeDelegate = in.readParcelable(loader);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setSaveListener(PhotoSaveListener saveListener) {
        this.saveListener = saveListener;
        return self();
    }

    public T setShareDelegate(IGoShareDelegate shareDelegate) {
        this.shareDelegate = shareDelegate;
        return self();
    }

    public T setHomeDelegate(IGoHomeDelegate homeDelegate) {
        this.homeDelegate = homeDelegate;
        return self();
    }

    public PhotoSaveListener getSaveListener() {
        return saveListener;
    }

    public IGoShareDelegate getShareDelegate() {
        return shareDelegate;
    }

    public IGoHomeDelegate getHomeDelegate() {
        return homeDelegate;
    }

    // Save and share (added by freestyle): the picture file is named once per params object, so
    // the share screen knows it before the picture is written.
    private com.prisario.photoeditor.manager.save.SaveParams saveParams;
    private com.prisario.photoeditor.manager.save.SaveOptions saveOptions;

    /** Where the editor's picture is saved (a new file in the public Pictures folder) and who is told. */
    public com.prisario.photoeditor.manager.save.SaveParams getSaveParams() {
        if (saveParams == null) {
            saveParams = com.prisario.photoeditor.manager.save.SaveParams.create(
                    getClass().getSimpleName().replace("Params", ""), saveListener);
        }
        return saveParams;
    }

    /** Encoding of the saved picture: the format from the settings. */
    public com.prisario.photoeditor.manager.save.SaveOptions getSaveOptions() {
        if (saveOptions == null) {
            saveOptions = com.prisario.photoeditor.manager.save.SaveOptions.fromSettings();
        }
        return saveOptions;
    }

    /** The files the share screen shows and shares: the saved picture. */
    public java.util.ArrayList<String> getSharePaths() {
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        paths.add(getSaveParams().getOutputPath(getSaveOptions().getMimeType()));
        return paths;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(saveListener, flags);
        dest.writeParcelable(shareDelegate, flags);
        dest.writeParcelable(homeDelegate, flags);
    }
}
