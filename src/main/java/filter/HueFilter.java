package filter;

import effect.Filter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;

/**
 * Hue shift: strength 0 turns the hue back 180 degrees, 50 is unchanged, 100 turns it on 180 degrees.
 */
public class HueFilter extends Filter {

    public HueFilter(String name, int thumbRes) {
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
        return new GPUImageHueFilter((t * 180f + 360f) % 360f);
    }
}
