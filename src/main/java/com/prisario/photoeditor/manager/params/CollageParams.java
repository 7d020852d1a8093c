package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * Params of the collage screen: the photos, the chosen layout and frame, the collage spacing,
 * border and orientation, and the tool to open first.
 */
public class CollageParams extends BaseEditParams<CollageParams> {
    private ArrayList<Photo> photos = new ArrayList<>();
    private int spacing;
    private int border;
    private int orientation;
    private int frameType;
    private FrameBean.Frame frame;
    private String layoutId;
    private Template template;

    public CollageParams() {
    }

    @SuppressWarnings("unchecked")
    protected CollageParams(Parcel in) {
        super(in);
        ClassLoader loader = getClass().getClassLoader();
        photos = in.readArrayList(Photo.class.getClassLoader());
        spacing = in.readInt();
        border = in.readInt();
        orientation = in.readInt();
        frameType = in.readInt();
        frame = (FrameBean.Frame) in.readValue(loader);
        layoutId = in.readString();
        template = (Template) in.readValue(loader);
    }

    public CollageParams setPhotos(List<Photo> photos) {
        this.photos = photos == null ? new ArrayList<>() : new ArrayList<>(photos);
        return this;
    }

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

    public List<Photo> getPhotos() {
        return photos;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(photos);
        dest.writeInt(spacing);
        dest.writeInt(border);
        dest.writeInt(orientation);
        dest.writeInt(frameType);
        dest.writeValue(frame);
        dest.writeString(layoutId);
        dest.writeValue(template);
    }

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
