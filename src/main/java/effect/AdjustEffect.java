package effect;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * A set of adjustments (brightness, contrast, ...) applied together.
 */
public class AdjustEffect {
    private final ArrayList<Filter> filters;

    public AdjustEffect(ArrayList<Filter> filters) {
        this.filters = filters;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    /**
     * True when every adjustment is at its neutral strength.
     */
    public boolean isNeutral() {
        for (Filter filter : filters) {
            if (!filter.isNeutral()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The GPUImage filters of the adjustments that change the picture, or null when none does.
     */
    public GPUImageFilter createGPUImageFilter() {
        List<GPUImageFilter> list = new ArrayList<>();
        for (Filter filter : filters) {
            if (!filter.isNeutral()) {
                list.add(filter.createGPUImageFilter());
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        return list.size() == 1 ? list.get(0) : new GPUImageFilterGroup(list);
    }

    /**
     * An independent copy of every adjustment.
     */
    public AdjustEffect copy() {
        ArrayList<Filter> copies = new ArrayList<>();
        for (Filter filter : filters) {
            copies.add(filter.copy());
        }
        return new AdjustEffect(copies);
    }
}
