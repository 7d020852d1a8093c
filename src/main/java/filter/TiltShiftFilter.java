package filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Tilt-shift: sharp through the middle, blurred towards the top and bottom.
 */
public class TiltShiftFilter extends EffectFilter {

    public TiltShiftFilter(Context context, int icon) {
        super(context, icon);
    }

    @Override
    protected GPUImageFilter createFilter(float amount) {
        return new ShaderBlurFilter(ShaderBlurFilter.TILT_SHIFT, amount);
    }
}
