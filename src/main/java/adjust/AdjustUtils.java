package adjust;

import effect.Filter;

/**
 * The adjust pagers' view of an adjustment's strength (0..100): its neutral value, its current
 * value, and the label shown for it (-50..50 around the middle for two-way adjustments).
 */
public class AdjustUtils {

    /** The strength that leaves the picture unchanged; the reset button goes back to it. */
    public static int getDefaultValue(Filter filter) {
        return filter.getDefaultProgress();
    }

    public static int getProgress(Filter filter) {
        return filter.getProgress();
    }

    public static void setValue(Filter filter, int progress) {
        filter.setProgress(progress);
    }

    public static boolean isDoubleOri(Filter filter) {
        return filter.isTwoWay();
    }

    public static String formatValue(int progress, boolean doubleOri) {
        return String.valueOf(doubleOri ? progress - 50 : progress);
    }
}
