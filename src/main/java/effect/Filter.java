package effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A colour filter or adjustment with a strength from 0 to 100. It builds the GPUImage filter that
 * applies it at the current strength. Two filters are equal when they are the same kind with the
 * same name, whatever their strength.
 */
public abstract class Filter implements Cloneable {
    private final String name;
    private final int thumbRes;
    private final int defaultProgress;
    protected int progress;

    protected Filter(String name, int thumbRes, int defaultProgress) {
        this.name = name;
        this.thumbRes = thumbRes;
        this.defaultProgress = defaultProgress;
        this.progress = defaultProgress;
    }

    public String getName() {
        return name;
    }

    /**
     * Drawable shown for this filter in the lists.
     */
    public int getThumbRes() {
        return thumbRes;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
    }

    /**
     * The strength at which the filter leaves the picture unchanged (adjustments) or its full
     * strength (colour filters).
     */
    public int getDefaultProgress() {
        return defaultProgress;
    }

    /**
     * True when the strength runs both ways from a neutral middle, as brightness does.
     */
    public boolean isTwoWay() {
        return false;
    }

    /**
     * True when the filter at its current strength leaves the picture as it is.
     */
    public abstract boolean isNeutral();

    /**
     * A new GPUImage filter applying this filter at its current strength.
     */
    public abstract GPUImageFilter createGPUImageFilter();

    /**
     * An independent copy with the same strength.
     */
    public Filter copy() {
        try {
            return (Filter) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && name.equals(((Filter) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
