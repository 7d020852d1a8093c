package mathutil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Float comparison with a small tolerance, and decimal rounding.
 */
public class FloatCompare {
    public static final float EPSILON = 1e-4f;

    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    /**
     * Rounds half up to the given number of decimals, e.g. round(89.996f, 2) = 90.0.
     */
    public static float round(float value, int decimals) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
    }
}
