/*
 * Carries the poster template screen's inputs through an intent. It does not extend
 * BaseEditParams, so it has no photo list, no save params and no share paths of its own. It keeps
 * its own Parcel layout: the three delegates, each written as a Parcelable, and then the template,
 * written with writeValue. Setters return this so they can be chained.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSaveListener;

/**
 * Params of the poster template screen: the app's save listener, share and home steps, and the
 * poster template chosen on the home screen (null to choose one there).
 */
public class PosterParams implements Parcelable {
    /** Intent extra under which the template screen receives its params. */
    public static final String EXTRA_PARAMS = "key_poster_params";

    /**
     * These play the role of the base class's save listener, share delegate and home delegate,
     * under different names; any of them may be null.
     */
    private PhotoSaveListener photoSaveListener;
    private IGoShareDelegate photoShareStartCallback;
    private IGoHomeDelegate photoGoHomeCallback;
    private TemplateBean.Template template;

    public PosterParams() {
    }

    /**
     * The reads must follow writeToParcel exactly: save listener, share step, home step, then
     * template.
     */
    protected PosterParams(Parcel in) {
        // readParcelable uses this loader to find the concrete class's CREATOR, so a delegate
        // class defined in the app can be rebuilt.
        ClassLoader loader = getClass().getClassLoader();
        photoSaveListener = in.readParcelable(loader);
        photoShareStartCallback = in.readParcelable(loader);
        photoGoHomeCallback = in.readParcelable(loader);
        // A template written as null comes back as null, which leaves the choice to the template
        // screen.
        template = (TemplateBean.Template) in.readValue(loader);
    }

    /**
     * Stored as given; the poster screen calls it for each picture it saves.
     */
    public PosterParams setPhotoSaveListener(PhotoSaveListener photoSaveListener) {
        this.photoSaveListener = photoSaveListener;
        return this;
    }

    public PosterParams setPhotoShareStartCallback(IGoShareDelegate photoShareStartCallback) {
        this.photoShareStartCallback = photoShareStartCallback;
        return this;
    }

    public PosterParams setPhotoGoHomeCallback(IGoHomeDelegate photoGoHomeCallback) {
        this.photoGoHomeCallback = photoGoHomeCallback;
        return this;
    }

    public PosterParams setTemplate(TemplateBean.Template template) {
        this.template = template;
        return this;
    }

    public PhotoSaveListener getPhotoSaveListener() {
        return photoSaveListener;
    }

    public IGoShareDelegate getPhotoShareStartCallback() {
        return photoShareStartCallback;
    }

    public IGoHomeDelegate getPhotoGoHomeCallback() {
        return photoGoHomeCallback;
    }

    public TemplateBean.Template getTemplate() {
        return template;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable records a null marker for an unset delegate, so the matching readParcelable
     * returns null rather than failing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(photoSaveListener, flags);
        dest.writeParcelable(photoShareStartCallback, flags);
        dest.writeParcelable(photoGoHomeCallback, flags);
        dest.writeValue(template);
    }

    /**
     * Android uses this field to rebuild the params from the key_poster_params extra.
     */
    public static final Creator<PosterParams> CREATOR = new Creator<PosterParams>() {
        @Override
        public PosterParams createFromParcel(Parcel source) {
            return new PosterParams(source);
        }

        @Override
        public PosterParams[] newArray(int size) {
            return new PosterParams[size];
        }
    };
}
