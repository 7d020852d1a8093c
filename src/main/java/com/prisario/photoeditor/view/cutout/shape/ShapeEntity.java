/*
 * Builds the outline of one mask shape as a Path stretched to fill a given rectangle, so one shape
 * serves any size and aspect ratio. Circle, square and rounded square use Path's own shapes, the
 * heart two cubic curves, and the rest come from polygon, which puts corners on the ellipse
 * inscribed in the rectangle.
 */
package com.prisario.photoeditor.view.cutout.shape;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * A mask shape of the shape cutout, drawn as a path into any rectangle.
 */
public class ShapeEntity {
    /**
     * Kinds chosen in createPath; STAR6 and any other value fall to the default six-point star.
     */
    public static final int CIRCLE = 0, SQUARE = 1, ROUND = 2, TRIANGLE = 3, DIAMOND = 4, HEXAGON = 5,
            HEART = 6, STAR = 7, STAR6 = 8;

    /**
     * Group the shape belongs to, read through getType and getTypeIndex.
     */
    private final ShapeTypeEntity type;
    private final int kind;

    public ShapeEntity(ShapeTypeEntity type, int kind) {
        this.type = type;
        this.kind = kind;
    }

    public String getType() {
        return type.getType();
    }

    public int getTypeIndex() {
        return type.getIndex();
    }

    /**
     * The shape filling the rectangle.
     */
    public Path createPath(RectF r) {
        Path path = new Path();
        float w = r.width(), h = r.height();
        switch (kind) {
            case CIRCLE:
                path.addOval(r, Path.Direction.CW);
                break;
            case SQUARE:
                path.addRect(r, Path.Direction.CW);
                break;
            case ROUND:
                // Corner radii are 20% of each side.
                path.addRoundRect(r, w * 0.2f, h * 0.2f, Path.Direction.CW);
                break;
            case TRIANGLE:
                // With a corner at the top, the base lies a quarter of the height below the
                // centre, so the triangle does not reach the rectangle's bottom.
                polygon(path, r, 3, 1, 1);
                break;
            case DIAMOND:
                polygon(path, r, 4, 1, 1);
                break;
            case HEXAGON:
                polygon(path, r, 6, 1, 1);
                break;
            case HEART:
                path.moveTo(r.centerX(), r.top + h * 0.28f);
                // Both curves run between the notch at 28% of the height and the bottom tip, one
                // round each lobe; their control points lie outside the rectangle so the lobes
                // bulge.
                path.cubicTo(r.left + w * 0.75f, r.top - h * 0.1f, r.right + w * 0.25f, r.top + h * 0.45f, r.centerX(), r.bottom);
                path.cubicTo(r.left - w * 0.25f, r.top + h * 0.45f, r.left + w * 0.25f, r.top - h * 0.1f, r.centerX(), r.top + h * 0.28f);
                path.close();
                break;
            case STAR:
                polygon(path, r, 5, 2, 0.4f);
                break;
            default:
                polygon(path, r, 6, 2, 0.55f);
                break;
        }
        return path;
    }

    /**
     * A regular polygon (step 1) or star (step 2, inner radius as a part of the outer) with a
     * corner at the top.
     */
    private static void polygon(Path path, RectF r, int corners, int step, float inner) {
        // A star needs twice as many points as corners, alternating outer and inner: 5 corners
        // with step 2 give 10 points.
        int points = corners * step;
        for (int i = 0; i < points; i++) {
            // Starting at -90° puts the first point at the top, since y grows downward.
            double a = -Math.PI / 2 + 2 * Math.PI * i / points;
            // Every step-th point is on the outer ellipse, the others at inner times its radii.
            float k = i % step == 0 ? 1 : inner;
            float x = r.centerX() + (float) Math.cos(a) * r.width() / 2 * k;
            float y = r.centerY() + (float) Math.sin(a) * r.height() / 2 * k;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
