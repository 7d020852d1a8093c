/*
 * Carries the single-photo editor's settings through an intent. The base fields are written first,
 * then path, layoutId, frameType and frame, and the Parcel constructor reads them back in that
 * same order. The path and layoutId may be null and come back as null.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

import com.prisario.photoeditor.entity.FrameBean;

/**
 * Params of the single-photo editor: the photo's path, the tool to open first, and a photo frame
 * to put around it.
 */
public class EditorParams extends BaseEditParams<EditorParams> {
    private String path;
    private String layoutId;
    private int frameType;
    private FrameBean.Frame frame;

    public EditorParams() {
    }

    /**
     * The base fields are read first, followed by the four editor fields in the order
     * writeToParcel wrote them; changing one side alone shifts every later read.
     */
    protected EditorParams(Parcel in) {
        super(in);
        path = in.readString();
        layoutId = in.readString();
        frameType = in.readInt();
        // writeValue and readValue pair up here, so a frame set to null survives the round trip as
        // null.
        frame = (FrameBean.Frame) in.readValue(getClass().getClassLoader());
    }

    /**
     * The path of the photo to edit; it is stored as given and never checked.
     */
    public EditorParams setPath(String path) {
        this.path = path;
        return this;
    }

    /** The tool the editor opens first ("Cutout", "Filter", "Sticker"), another id: its poster page; or null. */
    public EditorParams setLayoutId(String layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public EditorParams setFrameType(int frameType) {
        this.frameType = frameType;
        return this;
    }

    public EditorParams setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        return this;
    }

    public String getPath() {
        return path;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public int getFrameType() {
        return frameType;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    /**
     * Keep super first and keep this field order in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(path);
        dest.writeString(layoutId);
        dest.writeInt(frameType);
        dest.writeValue(frame);
    }

    /**
     * Used by Android to rebuild the params from the intent extra.
     */
    public static final Creator<EditorParams> CREATOR = new Creator<EditorParams>() {
        @Override
        public EditorParams createFromParcel(Parcel source) {
            return new EditorParams(source);
        }

        @Override
        public EditorParams[] newArray(int size) {
            return new EditorParams[size];
        }
    };
}
