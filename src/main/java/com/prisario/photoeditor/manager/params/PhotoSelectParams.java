package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.collage.template.Template;

/**
 * Request for the photo picker: what the picked photos are for, how many may be picked, and what
 * the user chose before picking (a frame, a collage layout, a font or a resource group).
 */
public class PhotoSelectParams implements Parcelable {
    /** Resource kinds for {@link #setResourceType(int)}. */
    public static final int RESOURCE_BACKGROUND = 0;
    public static final int RESOURCE_STICKER = 1;
    public static final int RESOURCE_DECORATION = 2;

    private int action = -1;
    private int imageSize = 1;
    private int resourceType = -1;
    private FrameBean.Frame frame;
    private int frameType;
    private Template template;
    private FontEntity font;
    private String groupName;
    private String filterFile;
    private boolean supportOperation = true;
    private int spacing;
    private int border;
    private int orientation;

    public PhotoSelectParams() {
    }

    protected PhotoSelectParams(Parcel in) {
        ClassLoader loader = getClass().getClassLoader();
        action = in.readInt();
        imageSize = in.readInt();
        resourceType = in.readInt();
        frame = (FrameBean.Frame) in.readValue(loader);
        frameType = in.readInt();
        template = (Template) in.readValue(loader);
        font = (FontEntity) in.readValue(loader);
        groupName = in.readString();
        filterFile = in.readString();
        supportOperation = in.readInt() != 0;
        spacing = in.readInt();
        border = in.readInt();
        orientation = in.readInt();
    }

    /**
     * What the picked photos go to: -1 what the chosen frame, layout or resource needs, 0 photo
     * editor, 1 collage, 2 freestyle, 3 stitch, 4 multi-fit, 6 a single photo returned to the caller.
     */
    public PhotoSelectParams setEditType(int action) {
        this.action = action;
        return this;
    }

    /** Most photos the user may pick. */
    public PhotoSelectParams setImageSize(int imageSize) {
        this.imageSize = imageSize;
        return this;
    }

    /** Kind of the chosen resource group: 0 background, 1 sticker, 2 decoration. */
    public PhotoSelectParams setResourceType(int resourceType) {
        this.resourceType = resourceType;
        return this;
    }

    /** A chosen frame; unless set otherwise it frames a collage (frame type 1). */
    public PhotoSelectParams setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        if (frame != null && frameType == 0) {
            frameType = 1;
        }
        return this;
    }

    /** 1 a frame around a collage, 2 a frame around a single photo (opened in the photo editor). */
    public PhotoSelectParams setFrameType(int frameType) {
        this.frameType = frameType;
        return this;
    }

    public PhotoSelectParams setTemplate(Template template) {
        this.template = template;
        return this;
    }

    public PhotoSelectParams setFont(FontEntity font) {
        this.font = font;
        return this;
    }

    public PhotoSelectParams setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    /**
     * The tool the editor opens first ("Background", "Cutout", "Filter", "Sticker"); null for
     * none.
     */
    public PhotoSelectParams setFilterFile(String filterFile) {
        this.filterFile = filterFile;
        return this;
    }

    /** Whether the picker offers its extra operations (camera and extra tiles). */
    public PhotoSelectParams setSupportOperation(boolean supportOperation) {
        this.supportOperation = supportOperation;
        return this;
    }

    public int getAction() {
        return action;
    }

    public int getImageSize() {
        return imageSize;
    }

    public int getResourceType() {
        return resourceType;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public int getFrameType() {
        return frameType;
    }

    public Template getTemplate() {
        return template;
    }

    public FontEntity getFont() {
        return font;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getFilterFile() {
        return filterFile;
    }

    public boolean isSupportOperation() {
        return supportOperation;
    }

    /** The tool the editor opens first (see {@link #setFilterFile}), or null. */
    public String getLayoutId() {
        return filterFile;
    }

    /** Space between collage cells, in px; 0 keeps the collage's default. */
    public int getSpacing() {
        return spacing;
    }

    /** Outer collage border, in px; 0 keeps the collage's default. */
    public int getBorder() {
        return border;
    }

    /** Collage orientation: 0 portrait, 1 landscape. */
    public int getOrientation() {
        return orientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeInt(imageSize);
        dest.writeInt(resourceType);
        dest.writeValue(frame);
        dest.writeInt(frameType);
        dest.writeValue(template);
        dest.writeValue(font);
        dest.writeString(groupName);
        dest.writeString(filterFile);
        dest.writeInt(supportOperation ? 1 : 0);
        dest.writeInt(spacing);
        dest.writeInt(border);
        dest.writeInt(orientation);
    }

    public static final Creator<PhotoSelectParams> CREATOR = new Creator<PhotoSelectParams>() {
        @Override
        public PhotoSelectParams createFromParcel(Parcel source) {
            return new PhotoSelectParams(source);
        }

        @Override
        public PhotoSelectParams[] newArray(int size) {
            return new PhotoSelectParams[size];
        }
    };
}
