/*
 * Holds string resource ids in public static fields read from the app's R.string at class
 * initialization, each named after its entry; eraser and repair, for instance, hold
 * R.string.eraser and R.string.repair.
 */
package app.ids;

import com.prisario.collagemaker.R;

/** Resource ids read by the code under these names, each assigned from the app's R. */
public abstract class Strings {
    public static int downloadSuccess = R.string.downloadSuccess;
    public static int download_failed = R.string.download_failed;
    public static int downloading = R.string.downloading;
    public static int network_unavailable = R.string.network_unavailable;
    public static int template_select_photo_warn = R.string.template_select_photo_warn;
    public static int template_album_documents = R.string.template_album_documents;
    public static int template_album_camera = R.string.template_album_camera;
    public static int eraser = R.string.eraser;
    public static int repair = R.string.repair;
    public static int sticker_saved = R.string.sticker_saved;
}
