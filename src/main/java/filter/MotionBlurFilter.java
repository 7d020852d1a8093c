/*
 * Supplies EffectFilter with a ShaderBlurFilter running the MOTION body, which averages samples
 * along x.
 */
package filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Motion blur along the x axis.
 */
public class MotionBlurFilter extends EffectFilter {

    public MotionBlurFilter(Context context, int icon) {
        super(context, icon);
    }

    @Override
    protected GPUImageFilter createFilter(float amount) {
        // amount passes straight through as the shader's 0..1 blur amount.
        return new ShaderBlurFilter(ShaderBlurFilter.MOTION, amount);
    }
}
