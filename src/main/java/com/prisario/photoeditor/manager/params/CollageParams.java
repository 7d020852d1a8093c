/*
 * Carries the collage screen's settings inside an intent. Chained setters fill the fields,
 * writeToParcel appends them after the base class's fields, and the Parcel constructor reads them
 * back in exactly that order. The int fields stay 0 until set. The frame, layoutId and template
 * may be null, and a null is written and read back as null.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.collage.template.Template;

/**
 * Params of the collage screen: the photos, the chosen layout and frame, the collage spacing,
 * border and orientation, and the tool to open first.
 */
public class CollageParams extends BaseEditParams<CollageParams> {
    /**
     * Plain pixel and mode values taken over from the picker request; nothing here checks their
     * range.
     */
    private int spacing;
    private int border;
    private int orientation;
    private int frameType;
    private FrameBean.Frame frame;
    private String layoutId;
    private Template template;

    public CollageParams() {
    }

    /**
     * super(in) must run first because the base writeToParcel writes its fields first. The reads
     * that follow match writeToParcel field for field, so a new field has to be added at the same
     * position in both methods, or every later value is read from the wrong offset.
     */
    protected CollageParams(Parcel in) {
        super(in);
        // The loader of this class lets readValue rebuild the app's own frame and template types.
        ClassLoader loader = getClass().getClassLoader();
        spacing = in.readInt();
        border = in.readInt();
        orientation = in.readInt();
        frameType = in.readInt();
        // A frame written as null by writeValue comes back as null here, so the cast also handles
        // the empty case.
        frame = (FrameBean.Frame) in.readValue(loader);
        layoutId = in.readString();
        template = (Template) in.readValue(loader);
    }

    /**
     * T is bound to CollageParams, so the base class's setters also return CollageParams. Base and
     * collage setters can therefore be chained in any order.
     */
    public CollageParams setSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public CollageParams setBorder(int border) {
        this.border = border;
        return this;
    }

    public CollageParams setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public CollageParams setFrameType(int frameType) {
        this.frameType = frameType;
        return this;
    }

    public CollageParams setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        return this;
    }

    /** The tool the collage opens first, or null. */
    public CollageParams setLayoutId(String layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    /** The collage layout chosen before picking, or null for the default one. */
    public CollageParams setTemplate(Template template) {
        this.template = template;
        return this;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getBorder() {
        return border;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getFrameType() {
        return frameType;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public Template getTemplate() {
        return template;
    }

    /**
     * The super call has to stay first so the base fields come before the collage fields, matching
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(spacing);
        dest.writeInt(border);
        dest.writeInt(orientation);
        dest.writeInt(frameType);
        dest.writeValue(frame);
        dest.writeString(layoutId);
        dest.writeValue(template);
    }

    /**
     * Android rebuilds the params from the intent through this public static CREATOR field, which
     * calls the Parcel constructor.
     */
    public static final Creator<CollageParams> CREATOR = new Creator<CollageParams>() {
        @Override
        public CollageParams createFromParcel(Parcel source) {
            return new CollageParams(source);
        }

        @Override
        public CollageParams[] newArray(int size) {
            return new CollageParams[size];
        }
    };
}
