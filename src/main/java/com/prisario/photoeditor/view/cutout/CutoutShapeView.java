/*
 * Lets the user place a mask shape over a picture and crops the picture to it. One matrix fits the
 * picture into the view with 16 dp padding, while the shape's rectangle stays in picture pixels,
 * so drawing concatenates the matrix and touch deltas are divided by its scale. A one-finger drag
 * offsets the rectangle, a pinch grows or shrinks it about its centre, and lifting the finger
 * notifies the listener. cutoutBitmap renders the picture clipped to the same path the view draws,
 * at the rectangle's size. setOriginalBitmap must come before drawing or cutting out, since both
 * read the picture.
 */
package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.prisario.photoeditor.view.cutout.shape.ShapeEntity;

/**
 * Shape cutout: with action 2 a shape lies over the picture (outside it darkened); a drag moves
 * it and a pinch sizes it. Action 1 is no shape: the whole picture is kept.
 */
public class CutoutShapeView extends View {
    /**
     * Maps picture pixels to view pixels; updateMatrix rebuilds it when the picture or the view
     * size changes.
     */
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The shape's place, in picture pixels. */
    private final RectF shapeRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap original;
    /**
     * 1 shows the whole picture, 2 the shape; touches are ignored unless it is 2 and a shape is
     * set.
     */
    private int action = 1;
    private ShapeEntity shapeEntity;
    /**
     * Last touch point in view pixels, used to turn each move into a delta.
     */
    private float lastX, lastY;
    private OnCutoutShapeChangeListener listener;

    public interface OnCutoutShapeChangeListener {
        void onCutoutShapeChange();
    }

    public CutoutShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(0xFFFFFFFF);
        outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float s = detector.getScaleFactor();
                float cx = shapeRect.centerX(), cy = shapeRect.centerY();
                // Scales both half sizes by the pinch factor, with 20 picture px as the smallest
                // half size so the shape cannot collapse; a 300 px wide shape pinched by 0.5
                // becomes 150 px wide, while one 30 px wide becomes 40 px.
                float hw = Math.max(20, shapeRect.width() * s / 2), hh = Math.max(20, shapeRect.height() * s / 2);
                shapeRect.set(cx - hw, cy - hh, cx + hw, cy + hh);
                invalidate();
                return true;
            }
        });
    }

    public void setOnCutoutShapeChangeListener(OnCutoutShapeChangeListener listener) {
        this.listener = listener;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        original = bitmap;
        // The first shape is a centred square of 70% of the shorter side; a 1000x600 picture gives
        // a 420 px square from (290, 90) to (710, 510).
        float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.7f;
        shapeRect.set((bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
                (bitmap.getWidth() + side) / 2, (bitmap.getHeight() + side) / 2);
        updateMatrix();
        invalidate();
    }

    public int getAction() {
        return action;
    }

    /**
     * 1 no shape, 2 the shape of {@link #setShapeEntity(ShapeEntity)}.
     */
    public void setAction(int action) {
        this.action = action;
        invalidate();
    }

    public ShapeEntity getShapeEntity() {
        return shapeEntity;
    }

    public void setShapeEntity(ShapeEntity shapeEntity) {
        this.shapeEntity = shapeEntity;
        invalidate();
    }

    /**
     * The picture cut to the shape (transparent around it), or the whole picture without one.
     */
    public Bitmap cutoutBitmap() {
        if (action != 2 || shapeEntity == null) {
            return original.copy(Bitmap.Config.ARGB_8888, false);
        }
        // Output has the rectangle's rounded size, at least 1 px so createBitmap never gets zero;
        // parts of the shape off the picture stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(shapeRect.width())),
                Math.max(1, Math.round(shapeRect.height())), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts the canvas so the rectangle's top left lands at the bitmap origin, letting the
        // picture and path be drawn in picture pixels.
        canvas.translate(-shapeRect.left, -shapeRect.top);
        canvas.clipPath(shapeEntity.createPath(shapeRect));
        canvas.drawBitmap(original, 0, 0, bitmapPaint);
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        if (original == null || getWidth() == 0) {
            return;
        }
        float pad = 16 * getResources().getDisplayMetrics().density;
        // CENTER keeps the aspect ratio and centres the picture in the padded area.
        matrix.setRectToRect(new RectF(0, 0, original.getWidth(), original.getHeight()),
                new RectF(pad, pad, getWidth() - pad, getHeight() - pad), Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (original == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(original, 0, 0, bitmapPaint);
        if (action == 2 && shapeEntity != null) {
            Path path = shapeEntity.createPath(shapeRect);
            canvas.save();
            // Darkens everything outside the shape; the inner save and restore limit the clip to
            // this fill, so the outline is not clipped.
            canvas.clipOutPath(path);
            canvas.drawColor(0xB0000000);
            canvas.restore();
            // The canvas is scaled by the matrix, so the stroke width is divided by that scale to
            // keep the outline 2 dp on screen, then multiplied back so the paint keeps its width
            // for the next draw.
            outlinePaint.setStrokeWidth(outlinePaint.getStrokeWidth() / matrix.mapRadius(1));
            canvas.drawPath(path, outlinePaint);
            outlinePaint.setStrokeWidth(outlinePaint.getStrokeWidth() * matrix.mapRadius(1));
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (action != 2 || shapeEntity == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // View pixels per picture pixel, used to turn screen deltas into picture deltas.
        float scale = matrix.mapRadius(1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moves only with one finger and no pinch running, so a pinch does not also drag
                // the shape.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    shapeRect.offset((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
                    invalidate();
                }
                break;
            // The listener hears only when a gesture ends, not on every move.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onCutoutShapeChange();
                }
                break;
            default:
                break;
        }
        // Updated on every event, down included, so the first move has a base point.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
