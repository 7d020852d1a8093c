/*
 * Supplies EffectFilter with a ShaderBlurFilter running the SPIN body, which rotates samples about
 * the image centre.
 */
package filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Radial (spin) blur around the centre.
 */
public class RadialBlurFilter extends EffectFilter {

    public RadialBlurFilter(Context context, int icon) {
        super(context, icon);
    }

    @Override
    protected GPUImageFilter createFilter(float amount) {
        // At amount 0 every rotation angle is 0, so the image is unchanged.
        return new ShaderBlurFilter(ShaderBlurFilter.SPIN, amount);
    }
}
