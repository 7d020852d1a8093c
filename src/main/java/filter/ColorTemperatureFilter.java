/*
 * Maps a strength centred on 50 to a GPUImage white-balance temperature, with the tint kept at 0.
 */
package filter;

import effect.Filter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * Colour temperature: strength 0 is cool (3000 K), 50 is unchanged (5000 K), 100 is warm (7000 K).
 */
public class ColorTemperatureFilter extends Filter {

    public ColorTemperatureFilter(String name, int thumbRes) {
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
        // The temperature is 5000 plus t times 2000: strength 25 gives t -0.5 and 4000 K, and
        // strength 100 gives 7000 K.
        return new GPUImageWhiteBalanceFilter(5000f + t * 2000f, 0f);
    }
}
