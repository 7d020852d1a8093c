package stickermodel;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * Base of everything a {@code StickerView} draws over the photo. A sticker has its own local
 * space, the rectangle (0, 0, width, height), and a live {@link #getMatrix() matrix} that maps it
 * into the view (before the view's own pan and zoom). Subclasses draw their content in local space.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private final Matrix invertMatrix = new Matrix();
    private boolean flippedHorizontally;
    private boolean flippedVertically;
    private int alpha = 255;

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the content in local space, with the sticker's alpha (0..255).
     */
    protected abstract void drawContent(Canvas canvas, int alpha);

    /**
     * A new sticker with the same content, matrix, flips and alpha.
     */
    public abstract Sticker copy();

    /**
     * Draws the sticker under its matrix onto a canvas that already carries the view's transform.
     */
    public void draw(Canvas canvas, int viewWidth, int viewHeight) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas, alpha);
        canvas.restore();
    }

    /**
     * The live matrix; changes to it move the sticker.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix m) {
        matrix.set(m);
    }

    /**
     * The inverse of the matrix (view to local space), recomputed on each call into one reused
     * matrix.
     */
    public Matrix getInvertMatrix() {
        if (!matrix.invert(invertMatrix)) {
            invertMatrix.reset();
        }
        return invertMatrix;
    }

    /**
     * Centre in local space.
     */
    public PointF getCenterPoint() {
        return new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * Centre after the sticker's matrix.
     */
    public PointF getMappedCenterPoint() {
        PointF point = new PointF();
        getMappedMidPoint(point);
        return point;
    }

    public void getMappedMidPoint(PointF out) {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        out.set(p[0], p[1]);
    }

    /**
     * The four local corners as x,y pairs: left-top, right-top, right-bottom, left-bottom.
     */
    public float[] getBoundPoints() {
        float w = getWidth(), h = getHeight();
        return new float[]{0, 0, w, 0, w, h, 0, h};
    }

    /**
     * The local bounds.
     */
    public Rect getBound() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public void setFlippedHorizontally(boolean flipped) {
        flippedHorizontally = flipped;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public void setFlippedVertically(boolean flipped) {
        flippedVertically = flipped;
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * Opacity 0..255.
     */
    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
    }

    /**
     * Copies matrix, flips and alpha from another sticker (used by {@link #copy()}).
     */
    protected void copyStateFrom(Sticker other) {
        matrix.set(other.matrix);
        flippedHorizontally = other.flippedHorizontally;
        flippedVertically = other.flippedVertically;
        alpha = other.alpha;
    }
}
