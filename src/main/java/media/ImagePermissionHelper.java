package media;

import android.app.Activity;

/**
 * Permission checks of the photo grids.
 */
public final class ImagePermissionHelper {
    /** Type of {@link #hasPermission}: reading the device's photos. */
    public static final int TYPE_READ = 1;

    private ImagePermissionHelper() {
    }

    /** Whether the permission of the given type is granted. */
    public static boolean hasPermission(Activity activity, int type) {
        return type == TYPE_READ && PhotoUtils.hasReadPermission(activity);
    }
}
