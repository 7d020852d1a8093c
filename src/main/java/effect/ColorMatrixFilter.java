package effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A colour filter given by a 4x4 colour matrix (four coefficients per output channel R, G, B, A).
 * The strength mixes the filtered colour with the original one.
 */
public class ColorMatrixFilter extends Filter {
    private static final float[] IDENTITY = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};

    private final float[] matrix;

    public ColorMatrixFilter(String name, int thumbRes, float[] matrix) {
        super(name, thumbRes, 100);
        this.matrix = matrix == null ? IDENTITY : matrix;
    }

    @Override
    public boolean isNeutral() {
        return progress == 0 || java.util.Arrays.equals(matrix, IDENTITY);
    }

    @Override
    public GPUImageFilter createGPUImageFilter() {
        return new GPUImageColorMatrixFilter(progress / 100f, matrix.clone());
    }
}
