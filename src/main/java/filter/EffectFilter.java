package filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * A blur effect for GPUImage with a strength from 0 (none) to 100 and an icon for the list. Each
 * strength change rebuilds the blur inside this group, so the next render uses it.
 */
public abstract class EffectFilter extends GPUImageFilterGroup {
    private static final int DEFAULT_STRENGTH = 50;
    private final int icon;
    private int strength;

    protected EffectFilter(Context context, int icon) {
        this.icon = icon;
        setStrength(DEFAULT_STRENGTH);
    }

    /**
     * The blur at an amount from 0 to 1.
     */
    protected abstract GPUImageFilter createFilter(float amount);

    public int getIcon() {
        return icon;
    }

    public int getStrength() {
        return strength;
    }

    public int getDefaultStrength() {
        return DEFAULT_STRENGTH;
    }

    public void setStrength(int strength) {
        this.strength = Math.max(0, Math.min(100, strength));
        getFilters().clear();
        addFilter(createFilter(this.strength / 100f));
    }
}
