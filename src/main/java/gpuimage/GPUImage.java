package gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * GPUImage's off-screen renderer: set an image and a filter, then read the filtered bitmap.
 */
public class GPUImage extends jp.co.cyberagent.android.gpuimage.GPUImage {

    public GPUImage(Context context) {
        super(context);
    }

    /**
     * The image rendered through the current filter. Runs on the calling (worker) thread.
     */
    public Bitmap getBitmap() {
        return getBitmapWithFilterApplied();
    }
}
