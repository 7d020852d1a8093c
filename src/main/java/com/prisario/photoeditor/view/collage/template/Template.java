package com.prisario.photoeditor.view.collage.template;

import java.io.Serializable;

/**
 * A collage layout: how many photos it takes, the cells they go in, its type, and the images the
 * layout lists show (paths relative to {@code util.PathUtil.TEMPLATE_ROOT}; the shape overlay may
 * be missing).
 */
public class Template implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String type;
    private final boolean popular;
    private final String thumbPath;
    private final String shapePath;
    private final String previewPath;
    private final float[][] cells;

    public Template(String id, String type, boolean popular, String thumbPath, String shapePath,
                    String previewPath, float[][] cells) {
        this.id = id;
        this.type = type;
        this.popular = popular;
        this.thumbPath = thumbPath;
        this.shapePath = shapePath;
        this.previewPath = previewPath;
        this.cells = cells;
    }

    public String getId() {
        return id;
    }

    /** The layout type key, for example "Classic". */
    public String getType() {
        return type;
    }

    /** Whether the layout is also listed under "Popular". */
    public boolean isPopular() {
        return popular;
    }

    /** Number of photos the layout takes. */
    public int getAmount() {
        return cells.length;
    }

    /**
     * The photo cells as {left, top, right, bottom}, each a fraction (0 to 1) of the collage's
     * width or height.
     */
    public float[][] getCells() {
        return cells;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getShapePath() {
        return shapePath;
    }

    public String getPreviewPath() {
        return previewPath;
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
