package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import download.DownloadConfig;

/**
 * The frame catalogue of the resource server: frame types (categories with a priority for the
 * home rows) and the frames. Paths in it are relative to {@link DownloadConfig#BASE_URL}.
 */
public class FrameBean {
    private final List<Type> types = new ArrayList<>();
    private final List<Frame> frames = new ArrayList<>();

    public List<Type> getTypes() {
        return types;
    }

    public List<Frame> getFrames() {
        return frames;
    }

    /**
     * A frame category. The highest priority (2 or more) fills the home screen's festival row,
     * the next one the common row.
     */
    public static class Type {
        private final String type;
        private final int priority;
        private final String promotion;
        private final String icon;

        public Type(String type, int priority, String promotion, String icon) {
            this.type = type;
            this.priority = priority;
            this.promotion = promotion;
            this.icon = icon;
        }

        public String getType() {
            return type;
        }

        public int getPriority() {
            return priority;
        }

        /**
         * The row title shown on the home screen.
         */
        public String getPromotion() {
            return promotion;
        }

        /**
         * Server path of the category icon, or null.
         */
        public String getIcon() {
            return icon;
        }
    }

    /**
     * One frame. Its pack is a zip holding the frame image as the file "frame"; it is saved as
     * FRAME_DIR/name.zip and unzipped to FRAME_DIR/name. A frame without a pack is built in.
     */
    public static class Frame implements Parcelable {
        private final String name;
        private final String type;
        private final int width;
        private final int height;
        private final String preview;
        private final String download;

        public Frame(String name, String type, int width, int height, String preview, String download) {
            this.name = name;
            this.type = type;
            this.width = width;
            this.height = height;
            this.preview = preview;
            this.download = download;
        }

        protected Frame(Parcel in) {
            name = in.readString();
            type = in.readString();
            width = in.readInt();
            height = in.readInt();
            preview = in.readString();
            download = in.readString();
        }

        public static final Creator<Frame> CREATOR = new Creator<Frame>() {
            @Override
            public Frame createFromParcel(Parcel in) {
                return new Frame(in);
            }

            @Override
            public Frame[] newArray(int size) {
                return new Frame[size];
            }
        };

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Server path of the preview image.
         */
        public String getPreview() {
            return preview;
        }

        /**
         * Full URL of the pack, or null for a built-in frame.
         */
        public String getDownloadPath() {
            return download == null ? null : DownloadConfig.BASE_URL + download;
        }

        public String getSavePath() {
            return DownloadConfig.FRAME_DIR + name + ".zip";
        }

        public String getUnzipPath() {
            return DownloadConfig.FRAME_DIR + name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Frame && name.equals(((Frame) o).name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(type);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(preview);
            dest.writeString(download);
        }
    }
}
