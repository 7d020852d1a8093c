package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.save.SaveOptions;
import com.prisario.photoeditor.manager.save.SaveParams;

import java.util.ArrayList;
import java.util.List;

/**
 * What every editor screen gets from the app: the photos, the save listener and the share and home steps.
 * Setters return the concrete params type so calls can be chained.
 */
public abstract class BaseEditParams<T extends BaseEditParams<T>> implements Parcelable {
    /** Intent extra under which an editor receives its params. */
    public static final String EXTRA_PARAMS = "key_editor_params";

    private PhotoSaveListener saveListener;
    private IGoShareDelegate shareDelegate;
    private IGoHomeDelegate homeDelegate;
    private ArrayList<Photo> photos = new ArrayList<>();

    protected BaseEditParams() {
    }

    @SuppressWarnings("unchecked")
    protected BaseEditParams(Parcel in) {
        ClassLoader loader = getClass().getClassLoader();
        saveListener = in.readParcelable(loader);
        shareDelegate = in.readParcelable(loader);
        homeDelegate = in.readParcelable(loader);
        photos = in.readArrayList(Photo.class.getClassLoader());
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setPhotos(List<Photo> photos) {
        this.photos = photos == null ? new ArrayList<>() : new ArrayList<>(photos);
        return self();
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

    public List<Photo> getPhotos() {
        return photos;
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

    // Save and share: the picture file is named once per params object, so the share screen knows
    // it before the picture is written.
    private SaveParams saveParams;
    private SaveOptions saveOptions;

    /** Where the editor's picture is saved (a new file in the public Pictures folder) and who is told. */
    public SaveParams getSaveParams() {
        if (saveParams == null) {
            saveParams = SaveParams.create(
                    getClass().getSimpleName().replace("Params", ""), saveListener);
        }
        return saveParams;
    }

    /** Encoding of the saved picture: the format from the settings. */
    public SaveOptions getSaveOptions() {
        if (saveOptions == null) {
            saveOptions = SaveOptions.fromSettings();
        }
        return saveOptions;
    }

    /** The files the share screen shows and shares: the saved picture. */
    public ArrayList<String> getSharePaths() {
        ArrayList<String> paths = new ArrayList<>();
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
        dest.writeList(photos);
    }
}
