package com.prisario.photoeditor.view.cutout.shape;

/**
 * A group of mask shapes: its place in the type bar, its key and its name.
 */
public class ShapeTypeEntity {
    private final int index;
    private final String type;
    private final int nameRes;

    public ShapeTypeEntity(int index, String type, int nameRes) {
        this.index = index;
        this.type = type;
        this.nameRes = nameRes;
    }

    public int getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public int getNameRes() {
        return nameRes;
    }
}
