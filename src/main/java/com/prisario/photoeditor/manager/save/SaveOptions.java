package com.prisario.photoeditor.manager.save;

import android.graphics.Bitmap;

import media.PhotoUtils;
import helper.AppSettings;

/**
 * How a picture is encoded: the export format (0 JPG, 1 PNG, 2 WEBP, as in the settings) and the
 * quality.
 */
public class SaveOptions {
    private final int format;
    private final int quality;

    public SaveOptions(int format, int quality) {
        this.format = Math.max(0, Math.min(PhotoUtils.TYPES.length - 1, format));
        this.quality = quality;
    }

    /**
     * The format chosen in the settings, at full quality.
     */
    public static SaveOptions fromSettings() {
        return new SaveOptions(AppSettings.getInstance().getFormat(), 100);
    }

    public int getFormat() {
        return format;
    }

    public int getQuality() {
        return quality;
    }

    public String getMimeType() {
        return PhotoUtils.TYPES[format];
    }

    public String getExtension() {
        return getExtension(getMimeType());
    }

    public static String getExtension(String mimeType) {
        if ("image/png".equals(mimeType)) {
            return ".png";
        } else if ("image/webp".equals(mimeType)) {
            return ".webp";
        }
        return ".jpg";
    }

    @SuppressWarnings("deprecation")
    public static Bitmap.CompressFormat getCompressFormat(String mimeType) {
        if ("image/png".equals(mimeType)) {
            return Bitmap.CompressFormat.PNG;
        } else if ("image/webp".equals(mimeType)) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }
}
