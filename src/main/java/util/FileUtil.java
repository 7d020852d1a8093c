package util;

import java.io.File;

/**
 * File checks on plain paths.
 */
public class FileUtil {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
