/*
 * Maps a strength centred on 50 to a GPUImage contrast factor on an exponential scale.
 */
package filter;

import effect.Filter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

/**
 * Contrast: strength 0 halves it, 50 is unchanged, 100 doubles it.
 */
public class ContrastFilter extends Filter {

    public ContrastFilter(String name, int thumbRes) {
        super(name, thumbRes, 50);
    }

    @Override
    public boolean isTwoWay() {
        return true;
    }

    @Override
    public boolean isNeutral() {
        return progress == 50;
    }

    @Override
    public GPUImageFilter createGPUImageFilter() {
        float t = (progress - 50) / 50f;
        // The factor is 2^t, so equal slider steps multiply contrast equally: strength 75 gives t
        // 0.5 and a factor of about 1.41.
        return new GPUImageContrastFilter((float) Math.pow(2, t));
    }
}
