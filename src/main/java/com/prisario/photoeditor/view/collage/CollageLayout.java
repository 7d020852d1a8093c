package com.prisario.photoeditor.view.collage;

import android.graphics.RectF;

import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * A collage layout laid out at a size: one {@link CollageArea} per cell of the template, inset by
 * the outer border and half the spacing between cells, rounded by the collage setting.
 */
public class CollageLayout {
    private final Template template;
    private final List<CollageArea> areas = new ArrayList<>();

    public CollageLayout(Template template, List<CollagePhoto> photos, int width, int height, float spacing,
                         float border) {
        this.template = template;
        if (template == null || photos.isEmpty()) {
            return;
        }
        float w = width - 2 * border;
        float h = height - 2 * border;
        float[][] cells = template.getCells();
        for (int i = 0; i < cells.length; i++) {
            float[] cell = cells[i];
            RectF rect = new RectF(border + cell[0] * w + (cell[0] > 0 ? spacing / 2 : 0),
                    border + cell[1] * h + (cell[1] > 0 ? spacing / 2 : 0),
                    border + cell[2] * w - (cell[2] < 1 ? spacing / 2 : 0),
                    border + cell[3] * h - (cell[3] < 1 ? spacing / 2 : 0));
            float radius = CollageSettings.enabled && hasFrame()
                    ? Math.min(rect.width(), rect.height()) / 2 * CollageSettings.value / 100f : 0;
            areas.add(new CollageArea(rect, radius, photos.get(i % photos.size())));
        }
    }

    public List<CollageArea> getAreas() {
        return areas;
    }

    /**
     * True when the cells are plain frames whose corners the setting can round; a layout with a
     * shape overlay keeps its own outline.
     */
    public boolean hasFrame() {
        return template != null && template.getShapePath() == null;
    }
}
