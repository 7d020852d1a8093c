package media;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.entity.Photo;

import java.io.File;

/**
 * Helpers around device photos: the picture types the app reads and writes, the permission that reading them needs,
 * turning a uri into a file path and a file into a {@link Photo}.
 */
public final class PhotoUtils {
    /**
     * MIME types of the pictures the app lists and saves. The index is the export format code kept in
     * {@code helper.AppSettings.getFormat()}: 0 JPG, 1 PNG, 2 WEBP.
     */
    public static final String[] TYPES = {"image/jpeg", "image/png", "image/webp"};

    private PhotoUtils() {
    }

    /** The runtime permission that reading the media store's images needs on this platform version. */
    public static String getReadPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public static boolean hasReadPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, getReadPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The file path behind a uri: a file uri gives its path, a content uri the media store's data column. When no
     * path is known the uri's own text is returned, which matches {@link Photo#getUri()} of a media-store photo.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String path = index >= 0 ? cursor.getString(index) : null;
                    if (path != null) {
                        return path;
                    }
                }
            }
        }
        return uri.toString();
    }

    /** A photo for a picture file that is not (yet) read from the media store: its size and pixel size are read from the file. */
    public static Photo createPhoto(String path) {
        File file = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Photo(-1, path, Uri.fromFile(file).toString(), file.length(), file.lastModified(),
                options.outWidth, options.outHeight);
    }
}
