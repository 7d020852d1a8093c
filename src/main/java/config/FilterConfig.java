/*
 * Builds the colour filter catalogue once, in the constructor: the none set first, then four named
 * sets of four ColorMatrixFilters each. Their 16-float matrices come either as literals or from
 * the scale, saturation and contrastSaturation helpers. The getters hand out the stored objects
 * themselves.
 */
package config;

import android.content.Context;

import com.prisario.collagemaker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import effect.ColorMatrixFilter;
import effect.Filter;
import filterset.FilterSetItem;

/**
 * The colour filters, grouped in sets. Set 0 is the "none" entry holding only the original
 * (unchanged) filter.
 */
public class FilterConfig {
    private final Filter originalFilter;
    private final List<FilterSetItem> filterSets = new ArrayList<>();

    public FilterConfig(Context context) {
        // A null matrix stands for no change, and this same instance is placed in set 0 below.
        originalFilter = new ColorMatrixFilter(context.getString(R.string.filter_original), R.drawable.filter_thumb_none, null);
        filterSets.add(new FilterSetItem(context.getString(R.string.filter_set_none), R.drawable.filter_thumb_none,
                0xFF666666, Arrays.asList(originalFilter)));
        // Added after the none set so that the none set keeps index 0; each later set pairs its
        // four names with its four matrices by position.
        filterSets.add(createSet(context, R.string.filter_set_classic, R.drawable.filter_thumb_classic, 0xFF8D6E63,
                new String[]{"Sepia", "Mono", "Fade", "Vintage"},
                new float[][]{
                        {0.393f, 0.769f, 0.189f, 0, 0.349f, 0.686f, 0.168f, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 1},
                        saturation(0f),
                        {0.8f, 0.1f, 0.1f, 0, 0.1f, 0.8f, 0.1f, 0, 0.1f, 0.1f, 0.8f, 0, 0, 0, 0, 1},
                        {0.9f, 0.3f, 0.1f, 0, 0.2f, 0.8f, 0.1f, 0, 0.1f, 0.2f, 0.6f, 0, 0, 0, 0, 1}}));
        filterSets.add(createSet(context, R.string.filter_set_warm, R.drawable.filter_thumb_warm, 0xFFEF6C00,
                new String[]{"Warm", "Sunset", "Golden", "Peach"},
                new float[][]{
                        scale(1.15f, 1.0f, 0.85f),
                        scale(1.25f, 0.95f, 0.75f),
                        {1.1f, 0.1f, 0, 0, 0.05f, 1.05f, 0, 0, 0, 0, 0.7f, 0, 0, 0, 0, 1},
                        scale(1.1f, 0.95f, 0.9f)}));
        filterSets.add(createSet(context, R.string.filter_set_cool, R.drawable.filter_thumb_cool, 0xFF1E88E5,
                new String[]{"Cool", "Ocean", "Frost", "Mint"},
                new float[][]{
                        scale(0.85f, 1.0f, 1.15f),
                        scale(0.75f, 1.0f, 1.25f),
                        {0.8f, 0.1f, 0.1f, 0, 0.1f, 0.9f, 0.1f, 0, 0.1f, 0.1f, 1.1f, 0, 0, 0, 0, 1},
                        scale(0.85f, 1.15f, 1.0f)}));
        filterSets.add(createSet(context, R.string.filter_set_vivid, R.drawable.filter_thumb_vivid, 0xFFD81B60,
                new String[]{"Vivid", "Pop", "Punch", "Muted"},
                new float[][]{saturation(1.4f), saturation(1.8f), contrastSaturation(1.3f, 1.3f), saturation(0.5f)}));
    }

    /**
     * Pairs names[i] with matrices[i], so matrices needs at least as many rows as names or the
     * loop throws ArrayIndexOutOfBoundsException. Every filter in a set reuses the set's
     * thumbnail.
     */
    private static FilterSetItem createSet(Context context, int nameRes, int thumbRes, int color, String[] names,
                                           float[][] matrices) {
        List<Filter> filters = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            filters.add(new ColorMatrixFilter(names[i], thumbRes, matrices[i]));
        }
        return new FilterSetItem(context.getString(nameRes), thumbRes, color, filters);
    }

    /**
     * Only the diagonal is set, so each channel is scaled on its own: scale(1.15f, 1.0f, 0.85f)
     * raises red by 15% and lowers blue by 15%.
     */
    private static float[] scale(float r, float g, float b) {
        return new float[]{r, 0, 0, 0, 0, g, 0, 0, 0, 0, b, 0, 0, 0, 0, 1};
    }

    /**
     * Saturation matrix with the Rec. 709 luminance weights: 0 grey, 1 unchanged.
     */
    private static float[] saturation(float s) {
        // With s = 0, every row is 0.2126, 0.7152, 0.0722, so all channels get the same luminance.
        // With s = 1.4, lr = -0.08504, the red diagonal becomes 1.31496 and the off-diagonal
        // weights turn negative.
        float lr = 0.2126f * (1 - s);
        float lg = 0.7152f * (1 - s);
        float lb = 0.0722f * (1 - s);
        return new float[]{
                lr + s, lg, lb, 0,
                lr, lg + s, lb, 0,
                lr, lg, lb + s, 0,
                0, 0, 0, 1};
    }

    /**
     * Multiplies only the first 12 entries, the three colour rows, by c and leaves the last row 0,
     * 0, 0, 1 as it is.
     */
    private static float[] contrastSaturation(float c, float s) {
        float[] m = saturation(s);
        for (int i = 0; i < 12; i++) {
            m[i] *= c;
        }
        return m;
    }

    /**
     * The filter that leaves the picture unchanged.
     */
    public Filter getOriginalFilter() {
        return originalFilter;
    }

    public List<FilterSetItem> getFilterSets() {
        return filterSets;
    }

    /**
     * The filters of set {@code setIndex}.
     */
    public List<Filter> getFilters(int setIndex) {
        // Throws IndexOutOfBoundsException for an index outside 0..4.
        return filterSets.get(setIndex).getFilters();
    }
}
