/*
 * Lays a blurred copy of a picture over the picture within a chosen area, on screen and at full
 * size for saving. The area is drawn as an alpha mask into an offscreen layer, the blurred copy is
 * drawn onto it with SRC_IN so it survives only where the mask is, and the layer is then
 * composited over the picture. Spot, band and painted strokes are kept in picture pixels; a matrix
 * fits the picture into the view and its inverse maps touches back. Finished strokes go onto an
 * undo list, and undo and redo move the last one between two lists, reporting both counts to the
 * listener.
 */
package com.prisario.photoeditor.view.editor.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.lb.library.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture with its blurred copy laid over it within an area: a round spot (type 0) or a
 * band across the picture (type 1), both moved with one finger and sized with two, or an area
 * painted by hand (type 2, brush or eraser, with undo and redo). The area can be shown tinted;
 * {@link #setShowOriginal} shows the picture alone.
 */
public class BlurView extends View {

    /**
     * Gets the undo and redo counts after each change to either list.
     */
    public interface OnManualStackChangedListener {
        void onStackChanged(int undo, int redo);
    }

    /**
     * Half-transparent pink over the area while selectArea is on.
     */
    private static final int AREA_TINT = 0x80FF4081;
    private Bitmap original;
    private Bitmap blur;
    /** Picture to view. */
    private final Matrix matrix = new Matrix();
    /**
     * View pixels to picture pixels, for touches and brush width.
     */
    private final Matrix inverse = new Matrix();
    private int areaType;
    /** Centre of the spot or band and its radius (half height of the band), in picture px. */
    private float centerX, centerY, radius;
    /**
     * Finished strokes, oldest first, drawn in order each frame.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Undone strokes, cleared when a new stroke finishes.
     */
    private final List<Stroke> redoStrokes = new ArrayList<>();
    /**
     * Stroke in progress, drawn after the finished ones until the finger lifts.
     */
    private Stroke stroke;
    /**
     * Brush diameter in view pixels.
     */
    private float pathSize;
    /**
     * multiTouch stays true from a second finger until the next down, so lifting one finger after
     * a pinch does not make the spot jump.
     */
    private boolean eraser, selectArea, showOriginal, guide, multiTouch;
    private float lastX, lastY;
    private OnManualStackChangedListener listener;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint blurPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;

    /** One hand-painted stroke, in picture px. */
    private static class Stroke {
        final Path path = new Path();
        final float width;
        final boolean eraser;

        Stroke(float width, boolean eraser) {
            this.width = width;
            this.eraser = eraser;
        }
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The area is cut out of a layer, which needs a software layer on screen.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // The blur drawn onto the mask keeps only the mask's coverage, scaled by its alpha, so the
        // mask's fade becomes a fade of the blur.
        blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        guidePaint.setColor(0x99FFFFFF);
        setManualPathSize(50);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // A pinch scales the radius, not below 10 picture px.
                radius = Math.max(10, radius * detector.getScaleFactor());
                invalidate();
                return true;
            }
        });
    }

    public void setOnManualStackChangedListener(OnManualStackChangedListener listener) {
        this.listener = listener;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        original = bitmap;
        centerX = bitmap.getWidth() / 2f;
        centerY = bitmap.getHeight() / 2f;
        // The spot starts at the centre with a quarter of the shorter side as radius: 800x600
        // gives 150 px.
        radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 4f;
        updateMatrix();
    }

    public void setBlurBitmap(Bitmap bitmap) {
        blur = bitmap;
        invalidate();
    }

    /**
     * 0 round, 1 linear, 2 painted by hand.
     */
    public void setAreaType(int areaType) {
        this.areaType = areaType;
        invalidate();
    }

    /**
     * Brush size from the slider (0..100), 5 to 55 dp on screen.
     */
    public void setManualPathSize(int progress) {
        // A progress of 50 gives 30 dp.
        pathSize = DensityUtils.dp2px(getContext(), 5 + progress / 2f);
        invalidate();
    }

    public void setManualEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public void setBlurSelectArea(boolean selectArea) {
        this.selectArea = selectArea;
        invalidate();
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        invalidate();
    }

    /**
     * Shows the brush size in the middle of the view.
     */
    public void showGuide() {
        guide = true;
        invalidate();
    }

    public void hideGuide() {
        guide = false;
        invalidate();
    }

    public void manualUndo() {
        move(strokes, redoStrokes);
    }

    public void manualRedo() {
        move(redoStrokes, strokes);
    }

    private void move(List<Stroke> from, List<Stroke> to) {
        if (!from.isEmpty()) {
            // Moves only the last stroke, so undo and redo step back and forth one stroke at a
            // time.
            to.add(from.remove(from.size() - 1));
            notifyStack();
            invalidate();
        }
    }

    private void notifyStack() {
        if (listener != null) {
            listener.onStackChanged(strokes.size(), redoStrokes.size());
        }
    }

    /**
     * The picture at its own size with the blur laid over it within the area.
     */
    public Bitmap createSaveBitmap() {
        // The result is a mutable copy; without a blur the picture comes back unchanged.
        Bitmap bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        if (blur != null) {
            // No tint on the saved picture.
            drawBlur(new Canvas(bitmap), false);
        }
        return bitmap;
    }

    /** Draws the blurred copy within the area, in picture px. */
    private void drawBlur(Canvas canvas, boolean tint) {
        // A layer so that SRC_IN and CLEAR act on the mask alone, not on the picture below.
        int save = canvas.saveLayer(0, 0, original.getWidth(), original.getHeight(), null);
        if (areaType == 0) {
            // Opaque out to 70% of the radius, then fading to nothing at the edge.
            areaPaint.setShader(new RadialGradient(centerX, centerY, radius, new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                    new float[]{0, 0.7f, 1}, Shader.TileMode.CLAMP));
            canvas.drawCircle(centerX, centerY, radius, areaPaint);
        } else if (areaType == 1) {
            // The gradient runs across the band's height, clear at its edges and solid from 30% to
            // 70%; with radius 100 the blur is full from centerY-40 to centerY+40 and fades over
            // 60 px on each side.
            areaPaint.setShader(new LinearGradient(0, centerY - radius, 0, centerY + radius,
                    new int[]{Color.TRANSPARENT, Color.BLACK, Color.BLACK, Color.TRANSPARENT}, new float[]{0, 0.3f, 0.7f, 1}, Shader.TileMode.CLAMP));
            // The band spans the whole picture width.
            canvas.drawRect(0, centerY - radius, original.getWidth(), centerY + radius, areaPaint);
        } else {
            areaPaint.setShader(null);
            areaPaint.setStyle(Paint.Style.STROKE);
            areaPaint.setStrokeCap(Paint.Cap.ROUND);
            areaPaint.setStrokeJoin(Paint.Join.ROUND);
            for (Stroke s : strokes) {
                drawStroke(canvas, s);
            }
            if (stroke != null) {
                drawStroke(canvas, stroke);
            }
            // The paint is shared with spot and band, which need fill and no transfer mode.
            areaPaint.setStyle(Paint.Style.FILL);
            areaPaint.setXfermode(null);
        }
        // The blurred copy is stretched to the picture's size, so it may be smaller than the
        // picture.
        canvas.drawBitmap(blur, null, new RectF(0, 0, original.getWidth(), original.getHeight()), blurPaint);
        if (tint) {
            // SRC_ATOP tints only the pixels the blur left in the layer.
            canvas.drawColor(AREA_TINT, PorterDuff.Mode.SRC_ATOP);
        }
        canvas.restoreToCount(save);
    }

    private void drawStroke(Canvas canvas, Stroke s) {
        areaPaint.setStrokeWidth(s.width);
        // Eraser strokes clear the mask and cut through earlier strokes, so drawing order matters.
        areaPaint.setXfermode(s.eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        canvas.drawPath(s.path, areaPaint);
    }

    private void updateMatrix() {
        // Reset to identity when there is no picture or size, so invert still gets an invertible
        // matrix.
        matrix.reset();
        if (original != null && getWidth() > 0 && getHeight() > 0) {
            // Fills the whole view with no padding, keeping the aspect ratio, centred.
            matrix.setRectToRect(new RectF(0, 0, original.getWidth(), original.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        matrix.invert(inverse);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (original == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(original, 0, 0, bitmapPaint);
        if (!showOriginal && blur != null) {
            drawBlur(canvas, selectArea);
        }
        canvas.restore();
        if (guide) {
            // Drawn in view pixels after restore, so it shows the brush as it will paint.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, pathSize / 2, guidePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (original == null) {
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        int action = event.getActionMasked();
        if (areaType == 2) {
            if (action == MotionEvent.ACTION_DOWN) {
                // Width mapped into picture pixels so the brush looks pathSize wide on screen at
                // any fit.
                stroke = new Stroke(inverse.mapRadius(pathSize), eraser);
                stroke.path.moveTo(p[0], p[1]);
                // A tiny segment makes a tap leave a round dot, since a path of one point draws
                // nothing.
                stroke.path.lineTo(p[0] + 0.1f, p[1]);
            } else if (stroke != null && action == MotionEvent.ACTION_MOVE) {
                stroke.path.lineTo(p[0], p[1]);
            } else if (stroke != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                strokes.add(stroke);
                redoStrokes.clear();
                stroke = null;
                notifyStack();
            }
            invalidate();
            return true;
        }
        // Only spot and band respond to a pinch.
        scaleDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_DOWN) {
            multiTouch = false;
        } else if (event.getPointerCount() > 1) {
            multiTouch = true;
        } else if (action == MotionEvent.ACTION_MOVE && !multiTouch) {
            // Moves by the delta in picture pixels; the radius stays.
            centerX += p[0] - lastX;
            centerY += p[1] - lastY;
            invalidate();
        }
        // Updated on every event, second-finger events included.
        lastX = p[0];
        lastY = p[1];
        return true;
    }
}
