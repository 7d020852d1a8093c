package media;

import com.prisario.photoeditor.entity.Photo;

import java.util.List;

/**
 * Finds a listed photo by the path or uri text another app handed back (for example a gallery pick).
 */
public final class PhotoFinder {
    private PhotoFinder() {
    }

    /** The first photo whose file path or content uri equals {@code uri}, or null when none does (or there is no list). */
    public static Photo findPhoto(List<Photo> photos, String uri) {
        if (photos == null || uri == null) {
            return null;
        }
        for (Photo photo : photos) {
            if (uri.equals(photo.getData()) || uri.equals(photo.getUri())) {
                return photo;
            }
        }
        return null;
    }
}
