package mathutil;

import android.graphics.Matrix;

/**
 * Reads scale, rotation and translation out of an affine {@link Matrix}.
 */
public class MatrixUtils {

    public static float getScale(Matrix matrix) {
        float[] v = values(matrix);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    /**
     * Rotation in degrees, in (-180, 180].
     */
    public static float getRotation(Matrix matrix) {
        float[] v = values(matrix);
        return (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
    }

    public static float getTranslateX(Matrix matrix) {
        return values(matrix)[Matrix.MTRANS_X];
    }

    public static float getTranslateY(Matrix matrix) {
        return values(matrix)[Matrix.MTRANS_Y];
    }

    /**
     * Writes the inverse of {@code src} into {@code dst}; a matrix that cannot be inverted gives
     * the identity.
     */
    public static void invert(Matrix src, Matrix dst) {
        if (!src.invert(dst)) {
            dst.reset();
        }
    }

    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }
}
