/*
 * Builds the app's palette once, on first use of getInstance, from three fixed colour tables:
 * solid colours, gradients and colour groups. Each table entry becomes one ColorEntity of its
 * type, and the lists keep the tables' order. The getters hand out new lists, so callers can
 * reorder or trim them freely while the palette itself stays as built.
 */
package palette;

import android.content.Context;

import com.prisario.photoeditor.utils.color.ColorEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's colour palette: solid colours, gradients and colour groups, built once.
 */
public class ColorManager {
    private static final int[] SOLIDS = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFF607D8B, 0xFF795548, 0xFFF44336,
            0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4,
            0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B,
            0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFFFFCDD2, 0xFFBBDEFB, 0xFFC8E6C9};
    private static final int[][] GRADIENTS = {
            {0xFFFF5F6D, 0xFFFFC371}, {0xFF2193B0, 0xFF6DD5ED}, {0xFFCC2B5E, 0xFF753A88},
            {0xFF56AB2F, 0xFFA8E063}, {0xFFF7971E, 0xFFFFD200}, {0xFF8E2DE2, 0xFF4A00E0},
            {0xFFFFFFFF, 0xFF000000}};
    private static final int[][] GROUPS = {
            {0xFF7B4DEB, 0xFF2DDD78, 0xFFFF5845, 0xFFA47EF7, 0xFFFFE700},
            {0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3},
            {0xFF000000, 0xFFFFFFFF}};

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ColorManager instance;

    private final List<ColorEntity> colors = new ArrayList<>();
    private final List<ColorEntity> gradientColors = new ArrayList<>();
    private final List<ColorEntity> groupColors = new ArrayList<>();

    private ColorManager() {
        for (int color : SOLIDS) {
            colors.add(new ColorEntity(ColorEntity.TYPE_SOLID, color));
        }
        // The third and fourth arguments for i = 0..6 work out to (0,0), (0,2), (1,4), (0,6),
        // (0,0), (1,2), (0,4).
        for (int i = 0; i < GRADIENTS.length; i++) {
            // Every third gradient is radial; the linear ones cycle through four directions.
            gradientColors.add(new ColorEntity(ColorEntity.TYPE_GRADIENT, GRADIENTS[i], i % 3 == 2 ? 1 : 0, (i * 2) % 8));
        }
        // Groups pass 0 for both extra arguments.
        for (int[] group : GROUPS) {
            groupColors.add(new ColorEntity(ColorEntity.TYPE_GROUP, group, 0, 0));
        }
    }

    /**
     * synchronized so that two first calls racing each other still build only one palette.
     */
    public static synchronized ColorManager getInstance(Context context) {
        if (instance == null) {
            instance = new ColorManager();
        }
        return instance;
    }

    /**
     * Solid colours.
     */
    public List<ColorEntity> getColors() {
        // The copy is shallow: the list is new but the entities are shared, so changing an entity
        // changes it in the palette too.
        return new ArrayList<>(colors);
    }

    public List<ColorEntity> getGradientColors() {
        return new ArrayList<>(gradientColors);
    }

    /**
     * Solid colours, then gradients, then colour groups.
     */
    public List<ColorEntity> getAllColors() {
        // With the current tables this gives 34 entries: indices 0 to 23 are solids, 24 to 30
        // gradients and 31 to 33 groups.
        List<ColorEntity> all = new ArrayList<>(colors);
        all.addAll(gradientColors);
        all.addAll(groupColors);
        return all;
    }
}
