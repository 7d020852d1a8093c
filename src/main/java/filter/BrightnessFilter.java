/*
 * Maps a strength centred on 50 to a GPUImage brightness offset, so the slider works in both
 * directions.
 */
package filter;

import effect.Filter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

/**
 * Brightness: strength 0 darkens by half, 50 is unchanged, 100 brightens by half.
 */
public class BrightnessFilter extends Filter {

    public BrightnessFilter(String name, int thumbRes) {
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
        // t runs from -1 to 1; strength 25 gives t -0.5 and an offset of -0.25.
        float t = (progress - 50) / 50f;
        return new GPUImageBrightnessFilter(t * 0.5f);
    }
}
