/*
 * Maps a strength centred on 50 to a GPUImage saturation factor.
 */
package filter;

import effect.Filter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * Saturation: strength 0 is grey, 50 is unchanged, 100 doubles the colour.
 */
public class SaturationFilter extends Filter {

    public SaturationFilter(String name, int thumbRes) {
        super(name, thumbRes, 50);
    }

    @Override
    public boolean isTwoWay() {
        return true;
    }

    @Override
    public boolean isNeutral() {
        // Only the middle value is neutral, because the factor is then exactly 1.
        return progress == 50;
    }

    @Override
    public GPUImageFilter createGPUImageFilter() {
        float t = (progress - 50) / 50f;
        // The factor is 1 plus t: strength 0 gives 0 (grey), 75 gives 1.5 and 100 gives 2.
        return new GPUImageSaturationFilter(1f + t);
    }
}
