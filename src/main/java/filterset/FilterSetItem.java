package filterset;

import java.util.List;

import effect.Filter;

/**
 * A named group of colour filters, shown as one tile (thumbnail, name on its colour).
 */
public class FilterSetItem {
    private final String name;
    private final int thumbId;
    private final int color;
    private final List<Filter> filters;

    public FilterSetItem(String name, int thumbId, int color, List<Filter> filters) {
        this.name = name;
        this.thumbId = thumbId;
        this.color = color;
        this.filters = filters;
    }

    public CharSequence getName() {
        return name;
    }

    public int getThumbId() {
        return thumbId;
    }

    public int getColor() {
        return color;
    }

    public List<Filter> getFilters() {
        return filters;
    }
}
