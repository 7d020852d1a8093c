/*
 * Supplies EffectFilter with a GPUImage box blur whose blur size grows linearly with amount.
 */
package filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Box (stack) blur.
 */
public class StackBlurFilter extends EffectFilter {

    public StackBlurFilter(Context context, int icon) {
        super(context, icon);
    }

    @Override
    protected GPUImageFilter createFilter(float amount) {
        // Amount 0..1 maps to a size of 0..5, so strength 20 gives 1.
        return new GPUImageBoxBlurFilter(amount * 5f);
    }
}
