package util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import helper.AppContextHelper;

/**
 * Where the app keeps its files.
 */
public class PathUtil {
    /**
     * Prefix of the collage template thumb, shape and preview paths, which are relative to the
     * app's assets (for example "template/1_1/thumb.png").
     */
    public static final String TEMPLATE_ROOT = "file:///android_asset/";

    /**
     * The app's folder {@code name} in its own storage; the caller creates it when needed.
     */
    public static String getFolder(String name) {
        return new File(getRoot(), name).getPath();
    }

    /**
     * Folder the edited pictures are saved in; created when missing.
     */
    public static File getSaveDir() {
        Context context = AppContextHelper.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File getRoot() {
        Context context = AppContextHelper.getContext();
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }
}
