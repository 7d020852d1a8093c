package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import download.DownloadConfig;

/**
 * A text font. A local font is built into the app (its file is an asset path, its thumbnail an
 * asset URI); an online font comes from the resource server as a zip holding "font.ttf" and the
 * image "preview", saved as FONT_DIR/name.zip and unzipped to FONT_DIR/name; a storage font is a
 * font file the user picked on the device.
 */
public class FontEntity implements Parcelable {
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_ONLINE = 1;
    public static final int TYPE_STORAGE = 2;

    private final String name;
    private final int type;
    private final String fontPath;
    private final String thumbPath;
    private final String download;
    private int sort;

    public FontEntity(String name, int type, String fontPath, String thumbPath, String download) {
        this.name = name;
        this.type = type;
        this.fontPath = fontPath;
        this.thumbPath = thumbPath;
        this.download = download;
    }

    protected FontEntity(Parcel in) {
        name = in.readString();
        type = in.readInt();
        fontPath = in.readString();
        thumbPath = in.readString();
        download = in.readString();
        sort = in.readInt();
    }

    public static final Creator<FontEntity> CREATOR = new Creator<FontEntity>() {
        @Override
        public FontEntity createFromParcel(Parcel in) {
            return new FontEntity(in);
        }

        @Override
        public FontEntity[] newArray(int size) {
            return new FontEntity[size];
        }
    };

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isLocalFont() {
        return type == TYPE_LOCAL;
    }

    public boolean isStorageFont() {
        return type == TYPE_STORAGE;
    }

    /**
     * The font file: an asset path for a local font, a file path otherwise.
     */
    public String getFontPath() {
        return type == TYPE_ONLINE ? getUnzipPath() + "/font.ttf" : fontPath;
    }

    /**
     * The thumbnail: an asset URI for a local font, a server path for an online font.
     */
    public String getThumbPath() {
        return thumbPath;
    }

    /**
     * Full URL of an online font's pack; null for the others.
     */
    public String getDownloadPath() {
        return download == null ? null : DownloadConfig.BASE_URL + download;
    }

    public String getSavePath() {
        return type == TYPE_ONLINE ? DownloadConfig.FONT_DIR + name + ".zip" : null;
    }

    public String getUnzipPath() {
        return type == TYPE_ONLINE ? DownloadConfig.FONT_DIR + name : null;
    }

    /**
     * Position in the user's font list.
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FontEntity)) {
            return false;
        }
        FontEntity other = (FontEntity) o;
        return type == other.type && name.equals(other.name) && (type != TYPE_STORAGE || fontPath.equals(other.fontPath));
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(fontPath);
        dest.writeString(thumbPath);
        dest.writeString(download);
        dest.writeInt(sort);
    }
}
