package util;

import java.io.File;

/**
 * Font file helpers.
 */
public class FontUtils {

    /**
     * The font's display name: its file name, with or without the extension.
     */
    public static String getName(String fontPath, boolean withExtension) {
        if (fontPath == null) {
            return "";
        }
        String name = new File(fontPath).getName();
        int dot = name.lastIndexOf('.');
        return withExtension || dot <= 0 ? name : name.substring(0, dot);
    }
}
