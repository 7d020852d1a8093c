package collage;

import android.graphics.Bitmap;

/**
 * Content placed on the freestyle canvas by a {@link FreestyleLayout}.
 */
public abstract class FreestyleItem {
    /**
     * Nothing to show yet (or any more): the picture is not loaded.
     */
    public static final int TYPE_EMPTY = 0;
    /**
     * A loaded photo.
     */
    public static final int TYPE_PHOTO = 1;

    public abstract int getType();

    /**
     * The picture to draw, or null while there is none.
     */
    public abstract Bitmap getBitmap();
}
