package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import download.DownloadConfig;

/**
 * The poster template catalogue of the resource server: template types (categories with a
 * priority for the home rows) and the templates. Paths in it are relative to
 * {@link DownloadConfig#BASE_URL}.
 */
public class TemplateBean {
    private final List<Type> types = new ArrayList<>();
    private final List<Template> templates = new ArrayList<>();

    public List<Type> getTypes() {
        return types;
    }

    public List<Template> getTemplates() {
        return templates;
    }

    /**
     * A template category. The highest priority (2 or more) fills the home screen's festival
     * row, the next one the common row.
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

        public String getPromotion() {
            return promotion;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * One poster template. Its pack is a zip holding the overlay image as the file "frame" (the
     * photo shows through its transparent part); it is saved as TEMPLATE_DIR/name.zip and
     * unzipped to TEMPLATE_DIR/name.
     */
    public static class Template implements Parcelable {
        private final String name;
        private final String type;
        private final int width;
        private final int height;
        private final int photoNum;
        private final String preview;
        private final String download;

        public Template(String name, String type, int width, int height, int photoNum, String preview, String download) {
            this.name = name;
            this.type = type;
            this.width = width;
            this.height = height;
            this.photoNum = photoNum;
            this.preview = preview;
            this.download = download;
        }

        protected Template(Parcel in) {
            name = in.readString();
            type = in.readString();
            width = in.readInt();
            height = in.readInt();
            photoNum = in.readInt();
            preview = in.readString();
            download = in.readString();
        }

        public static final Creator<Template> CREATOR = new Creator<Template>() {
            @Override
            public Template createFromParcel(Parcel in) {
                return new Template(in);
            }

            @Override
            public Template[] newArray(int size) {
                return new Template[size];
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
         * How many photos the template takes.
         */
        public int getPhotoNum() {
            return photoNum;
        }

        public String getPreview() {
            return preview;
        }

        public String getDownloadPath() {
            return DownloadConfig.BASE_URL + download;
        }

        public String getSavePath() {
            return DownloadConfig.TEMPLATE_DIR + name + ".zip";
        }

        public String getUnzipPath() {
            return DownloadConfig.TEMPLATE_DIR + name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Template && name.equals(((Template) o).name);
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
            dest.writeInt(photoNum);
            dest.writeString(preview);
            dest.writeString(download);
        }
    }
}
