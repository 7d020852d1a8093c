package engine;

/**
 * The Glide disk-cache strategy for the user's own photos: they are local files already, so
 * nothing is cached on disk.
 */
public class DiskCacheStrategy {
    public static final com.bumptech.glide.load.engine.DiskCacheStrategy PHOTO_STRATEGY =
            com.bumptech.glide.load.engine.DiskCacheStrategy.NONE;
}
