/*
 * Holds one shared, eagerly built catalogue of mask shapes: three groups and nine shapes, in
 * display order. The getters return the same list objects on every call, so a change made through
 * them is seen by all callers.
 */
package com.prisario.photoeditor.view.cutout.shape;

import com.prisario.collagemaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The mask shapes of the shape cutout and their groups, in the order the shape bar lists them.
 */
public class ShapeHelper {
    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static final ShapeHelper INSTANCE = new ShapeHelper();

    private final List<ShapeTypeEntity> types = new ArrayList<>();
    private final List<ShapeEntity> shapes = new ArrayList<>();

    private ShapeHelper() {
        ShapeTypeEntity basic = new ShapeTypeEntity(0, "basic", R.string.shape_basic);
        ShapeTypeEntity love = new ShapeTypeEntity(1, "love", R.string.shape_love);
        ShapeTypeEntity star = new ShapeTypeEntity(2, "star", R.string.shape_star);
        types.add(basic);
        types.add(love);
        types.add(star);
        // The six basic shapes share the group with index 0.
        for (int kind : new int[]{ShapeEntity.CIRCLE, ShapeEntity.SQUARE, ShapeEntity.ROUND, ShapeEntity.TRIANGLE,
                ShapeEntity.DIAMOND, ShapeEntity.HEXAGON}) {
            shapes.add(new ShapeEntity(basic, kind));
        }
        shapes.add(new ShapeEntity(love, ShapeEntity.HEART));
        shapes.add(new ShapeEntity(star, ShapeEntity.STAR));
        shapes.add(new ShapeEntity(star, ShapeEntity.STAR6));
    }

    public static ShapeHelper getInstance() {
        return INSTANCE;
    }

    public List<ShapeTypeEntity> getShapeTypeEntities() {
        return types;
    }

    public List<ShapeEntity> getShapeEntities() {
        return shapes;
    }
}
