/*
 * Each call builds five new filter objects, each titled by a string looked up in the given
 * context's language and paired with its icon; the adjust_* string and drawable ids are the same
 * ones AdHelper shows for the edit bar tags 101 to 104 and its default entry.
 */
package util;

import android.content.Context;

import com.prisario.collagemaker.R;

import java.util.ArrayList;
import java.util.List;

import effect.Filter;
import filter.BrightnessFilter;
import filter.ColorTemperatureFilter;
import filter.ContrastFilter;
import filter.HueFilter;
import filter.SaturationFilter;

/**
 * Builds the adjustments, each at its neutral strength, in the order the editors list them:
 * brightness, contrast, saturation, hue, colour temperature.
 */
public class FilterFactory {

    /**
     * Nothing is cached: every call returns a new list of new filters, so settings changed on one
     * list's filters do not reach another call's.
     */
    public static List<Filter> createFilters(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(new BrightnessFilter(context.getString(R.string.adjust_brightness), R.drawable.adjust_brightness));
        filters.add(new ContrastFilter(context.getString(R.string.adjust_contrast), R.drawable.adjust_contrast));
        filters.add(new SaturationFilter(context.getString(R.string.adjust_saturation), R.drawable.adjust_saturation));
        filters.add(new HueFilter(context.getString(R.string.adjust_hue), R.drawable.adjust_hue));
        filters.add(new ColorTemperatureFilter(context.getString(R.string.adjust_temperature), R.drawable.adjust_temperature));
        return filters;
    }
}
