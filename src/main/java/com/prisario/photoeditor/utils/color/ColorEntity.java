package com.prisario.photoeditor.utils.color;

import java.util.Arrays;

/**
 * One swatch of the colour palette: a solid colour (type 0), a gradient (type 1, linear or
 * radial, with an orientation code 0..7 as {@code utils.DrawableFactory.toOrientation} reads it)
 * or a colour group (type 2, several colours used in turn).
 */
public class ColorEntity {
    public static final int TYPE_SOLID = 0;
    public static final int TYPE_GRADIENT = 1;
    public static final int TYPE_GROUP = 2;

    private final int type;
    private final int[] colors;
    private final int gradientType;
    private final int orientation;

    /**
     * A single-colour entity.
     */
    public ColorEntity(int type, int color) {
        this(type, new int[]{color}, 0, 0);
    }

    /**
     * @param gradientType 0 linear, 1 radial (gradients only)
     * @param orientation  direction code of a linear gradient
     */
    public ColorEntity(int type, int[] colors, int gradientType, int orientation) {
        this.type = type;
        this.colors = colors;
        this.gradientType = gradientType;
        this.orientation = orientation;
    }

    public int getType() {
        return type;
    }

    /**
     * The first (for a solid entity the only) colour.
     */
    public int getColor0() {
        return colors[0];
    }

    public int[] getColors() {
        return colors;
    }

    public int getGradientType() {
        return gradientType;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ColorEntity)) {
            return false;
        }
        ColorEntity other = (ColorEntity) o;
        return type == other.type && gradientType == other.gradientType && orientation == other.orientation
                && Arrays.equals(colors, other.colors);
    }

    @Override
    public int hashCode() {
        return ((type * 31 + gradientType) * 31 + orientation) * 31 + Arrays.hashCode(colors);
    }
}
