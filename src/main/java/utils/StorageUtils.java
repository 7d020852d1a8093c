package utils;

import java.io.File;

import util.PathUtil;

/**
 * Free space where the app saves pictures.
 */
public class StorageUtils {

    /**
     * Bytes the app can still write in its save folder.
     */
    public static long getAvailableSize() {
        File dir = PathUtil.getSaveDir();
        return dir.getUsableSpace();
    }
}
