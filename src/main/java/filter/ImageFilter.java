package filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * A GPUImage filter that blends a second picture over the image, with a strength from 0 to 100.
 */
public abstract class ImageFilter extends GPUImageTwoInputFilter {
    protected int progress;

    protected ImageFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public int getProgress() {
        return progress;
    }
}
