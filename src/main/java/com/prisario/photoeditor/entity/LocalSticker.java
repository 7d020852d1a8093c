package com.prisario.photoeditor.entity;

/**
 * One entry of a built-in sticker list: either a group title (title set, no path) or a sticker
 * image (path set, no title). The path is anything the image loader reads (file path or asset
 * URI).
 */
public class LocalSticker {
    private final String title;
    private final String path;

    public LocalSticker(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalSticker)) {
            return false;
        }
        LocalSticker other = (LocalSticker) o;
        return (title == null ? other.title == null : title.equals(other.title))
                && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return (title == null ? 0 : title.hashCode()) * 31 + (path == null ? 0 : path.hashCode());
    }
}
