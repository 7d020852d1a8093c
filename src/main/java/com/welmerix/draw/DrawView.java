/*
 * Draws the picture fitted and centred through imageMatrix, and over it a view-sized layer bitmap
 * that holds the finished strokes. Touches collect points for the stroke in progress, which onDraw
 * paints over the layer without changing it. On lift the stroke is drawn into the layer and the
 * layer is pushed to DrawCacheManager. Undo states come back through setCacheFilePath, and
 * createSaveBitmap maps the layer back onto the picture's pixels. The layer is created once the
 * view has a size and is rescaled when that size changes.
 */
package com.welmerix.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import pen.Pen;

/**
 * A drawing layer over a picture (or over nothing). While drawing is enabled a finger draws a
 * stroke with the current pen; each finished stroke is kept for undo in
 * {@link DrawCacheManager}. With drawing disabled, touches pass through.
 */
public class DrawView extends View {
    private Bitmap imageBitmap;
    /**
     * Identity while there is no picture or the view has no size yet.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * Null until the view has a non-zero size; layerCanvas draws into it.
     */
    private Bitmap layer;
    private Canvas layerCanvas;
    private Pen pen;
    private DrawConfigure drawConfigure = new DrawConfigure();
    private boolean drawEnable;
    /**
     * View coordinates; the first point is the down point and each later move point is at least
     * the stroke spacing from the one before.
     */
    private final List<PointF> points = new ArrayList<>();
    /**
     * True from a down event until its up or cancel.
     */
    private boolean drawing;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The eraser clears pixels of the layer, which needs a layer of its own on screen.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setDrawEnable(boolean drawEnable) {
        this.drawEnable = drawEnable;
    }

    public void setDrawConfigure(DrawConfigure drawConfigure) {
        this.drawConfigure = drawConfigure;
    }

    public void setPen(Pen pen) {
        this.pen = pen;
    }

    public Pen getPen() {
        return pen;
    }

    /**
     * The picture drawn under the drawing, fitted and centred.
     */
    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
        updateImageMatrix();
        invalidate();
    }

    /**
     * Shows a state of the drawing saved by {@link DrawCacheManager} (null: the empty drawing).
     */
    public void setCacheFilePath(String path) {
        ensureLayer();
        if (layer == null) {
            return;
        }
        // Cleared first, so a null path or a file that fails to decode leaves an empty drawing.
        layer.eraseColor(0);
        if (path != null) {
            // The background write started by push may still be running; waiting lets the decode
            // read the whole PNG.
            DrawCacheManager.getInstance().awaitWrites();
            Bitmap state = BitmapFactory.decodeFile(path);
            if (state != null) {
                // Stretched to the current layer size, since the state may have been saved at
                // another view size.
                layerCanvas.drawBitmap(state, null, new RectF(0, 0, layer.getWidth(), layer.getHeight()), bitmapPaint);
            }
        }
        invalidate();
    }

    /**
     * The picture with the drawing over it, at the picture's own size (or the view's size when
     * there is no picture).
     */
    public Bitmap createSaveBitmap() {
        if (imageBitmap == null) {
            // At least 1x1 because createBitmap rejects a zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            if (layer != null) {
                new Canvas(bitmap).drawBitmap(layer, 0, 0, bitmapPaint);
            }
            return bitmap;
        }
        Bitmap bitmap = imageBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (layer != null) {
            Matrix invert = new Matrix();
            // Example: a 2000x1000 picture in a 1000x1000 view has scale 0.5 and a 250 px vertical
            // offset, so the inverse doubles the layer and moves it up 500 picture px; strokes
            // outside the picture fall off the bitmap.
            imageMatrix.invert(invert);
            Canvas canvas = new Canvas(bitmap);
            canvas.concat(invert);
            canvas.drawBitmap(layer, 0, 0, bitmapPaint);
        }
        return bitmap;
    }

    private void ensureLayer() {
        // With a zero size the layer stays null, and callers check for that and return.
        if (layer == null && getWidth() > 0 && getHeight() > 0) {
            layer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
        }
    }

    private void updateImageMatrix() {
        imageMatrix.reset();
        if (imageBitmap != null && getWidth() > 0 && getHeight() > 0) {
            imageMatrix.setRectToRect(new RectF(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageMatrix();
        // A zero size keeps the old layer as it is.
        if (w > 0 && h > 0) {
            Bitmap old = layer;
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            if (old != null) {
                // The drawing follows a new size of the collage.
                layerCanvas.drawBitmap(old, null, new RectF(0, 0, w, h), bitmapPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (imageBitmap != null) {
            canvas.drawBitmap(imageBitmap, imageMatrix, bitmapPaint);
        }
        if (layer != null) {
            if (drawing && pen != null) {
                // The stroke in progress is drawn on a copy so the eraser shows while drawing.
                int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
                canvas.drawBitmap(layer, 0, 0, bitmapPaint);
                pen.draw(canvas, points, drawConfigure);
                canvas.restoreToCount(save);
            } else {
                canvas.drawBitmap(layer, 0, 0, bitmapPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach the views below.
        if (!drawEnable || pen == null) {
            return false;
        }
        ensureLayer();
        if (layer == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                points.add(new PointF(event.getX(), event.getY()));
                drawing = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    PointF last = points.get(points.size() - 1);
                    // Example: with spacing 4, a move of 3 px is skipped, while a move of (3, 4)
                    // is 5 px and adds a point.
                    if (Math.hypot(event.getX() - last.x, event.getY() - last.y) >= drawConfigure.getStrokeSpacing()) {
                        points.add(new PointF(event.getX(), event.getY()));
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    // The lift point is always added, even when it is closer than the spacing, so
                    // the stroke ends under the finger.
                    points.add(new PointF(event.getX(), event.getY()));
                    pen.draw(layerCanvas, points, drawConfigure);
                    // push copies the layer, so later strokes do not change the saved state.
                    DrawCacheManager.getInstance().push(layer);
                }
                drawing = false;
                points.clear();
                invalidate();
                return true;
            // A cancelled stroke is dropped without being drawn into the layer or pushed.
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                points.clear();
                invalidate();
                return true;
            default:
                // Other actions are consumed so the rest of the gesture keeps coming to this view.
                return true;
        }
    }
}
