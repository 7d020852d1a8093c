package engine;

/**
 * Glide disk-cache choices of the app.
 */
public class DiskCacheStrategy {
    /**
     * For the user's own photos: the original is already on the device, so only the decoded,
     * resized result is cached.
     */
    public static final com.bumptech.glide.load.engine.DiskCacheStrategy PHOTO_STRATEGY =
            com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE;
}
