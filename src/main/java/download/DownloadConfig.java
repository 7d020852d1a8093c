package download;

import android.content.Context;

import com.prisario.collagemaker.R;

import java.io.File;

import helper.AppContextHelper;

/**
 * Where resources come from and where they go. BASE_URL is the resource server, read from the
 * setting {@code R.string.resource_server_url}; every catalogue path, preview and pack URL is
 * relative to it. The folders lie under the app's files dir and end with a separator.
 */
public class DownloadConfig {
    public static String BASE_URL;
    /** Root of the resource packs; groups go to RESOURCE_DIR + "/Sticker/" or "/Background/". */
    public static String RESOURCE_DIR;
    public static String STICKER_DIR;
    public static String GROUP_ICON_DIR;
    public static String FRAME_DIR;
    public static String TEMPLATE_DIR;
    public static String FONT_DIR;

    static {
        Context context = AppContextHelper.getContext();
        if (context != null) {
            init(context);
        }
    }

    /**
     * Reads the server setting and the folders from the app's context. Runs on first use; call
     * again when the application changes (tests).
     */
    public static void init(Context context) {
        BASE_URL = context.getString(R.string.resource_server_url);
        String files = context.getFilesDir().getAbsolutePath();
        RESOURCE_DIR = files + File.separator + "resource";
        STICKER_DIR = RESOURCE_DIR + "/Sticker/";
        GROUP_ICON_DIR = RESOURCE_DIR + "/GroupIcon/";
        FRAME_DIR = files + "/frame/";
        TEMPLATE_DIR = files + "/template/";
        FONT_DIR = files + "/font/";
    }
}
