/*
 * Supplies EffectFilter with a GPUImage Gaussian blur whose blur size grows linearly with amount.
 */
package filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Gaussian blur.
 */
public class GaussianBlurFilter extends EffectFilter {

    public GaussianBlurFilter(Context context, int icon) {
        super(context, icon);
    }

    @Override
    protected GPUImageFilter createFilter(float amount) {
        // Amount 0..1 maps to a size of 0..5, so strength 50 gives 2.5.
        return new GPUImageGaussianBlurFilter(amount * 5f);
    }
}
