/*
 * Supplies EffectFilter with a GPUImage zoom blur centred at (0.5, 0.5) in texture coordinates,
 * which is the image centre.
 */
package filter;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter;

/**
 * Zoom blur from the centre.
 */
public class ZoomBlurFilter extends EffectFilter {

    public ZoomBlurFilter(Context context, int icon) {
        super(context, icon);
    }

    @Override
    protected GPUImageFilter createFilter(float amount) {
        // The blur size is amount*3, so strength 50 gives 1.5.
        return new GPUImageZoomBlurFilter(new PointF(0.5f, 0.5f), amount * 3f);
    }
}
