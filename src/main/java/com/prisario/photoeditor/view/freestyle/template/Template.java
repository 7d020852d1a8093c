package com.prisario.photoeditor.view.freestyle.template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A freestyle layout for a number of photos: where each photo sits on the canvas. Each item is
 * {centerX, centerY, size, rotation}: the centre as fractions of the canvas width and height,
 * the photo's longer side as a fraction of the canvas's shorter side, and the rotation in degrees.
 */
public class Template {
    private final String id;
    private final List<float[]> items;

    public Template(String id, List<float[]> items) {
        this.id = id;
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
    }

    public String getId() {
        return id;
    }

    /**
     * The number of photos this layout places.
     */
    public int getCount() {
        return items.size();
    }

    public List<float[]> getItems() {
        return items;
    }

    /**
     * The placement of photo {@code index}: {centerX, centerY, size, rotation}.
     */
    public float[] getItem(int index) {
        return items.get(index);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Template && id.equals(((Template) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
