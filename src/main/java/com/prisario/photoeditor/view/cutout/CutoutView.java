/*
 * Lets the user erase parts of a picture, or paint them back from the original, by finger, on a
 * mutable copy kept at the picture's size. A matrix fits that copy into the view with 16 dp
 * padding; its inverse turns each touch, raised by the pen offset, into picture pixels, where
 * strokes are drawn straight onto the copy. Erasing clears pixels, while repairing paints with a
 * shader of the original so pixels return in place. Each finished stroke passes the copy to
 * CutoutCache.push, and setCacheFilePath loads a decoded file back as the copy. Changing a pen
 * setting shows a preview ring in the middle of the view for a short time.
 */
package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Freehand cutout: the picture, fitted into the view, is erased (action 0) or repaired from the
 * original (action 1) along the finger. The pen works {@link EraserPen#getEraserOffset()} dp above
 * the finger so the finger does not hide it. Each stroke is kept in {@link CutoutCache}.
 */
public class CutoutView extends View {
    /**
     * Pen settings; as an inner class its setters reach the view's preview fields and density.
     */
    public final EraserPen eraserPen = new EraserPen();

    private final Matrix matrix = new Matrix();
    /**
     * Inverse of matrix, from view pixels to picture pixels, kept in step by updateMatrix.
     */
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Both paints get round caps and joins; erasePaint gets CLEAR mode, repairPaint a shader of
     * the original picture.
     */
    private final Paint erasePaint = strokePaint();
    private final Paint repairPaint = strokePaint();
    private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * The picture being cut out; both places that set it make it mutable so resultCanvas can draw
     * on it.
     */
    private Bitmap result;
    private Canvas resultCanvas;
    private int action;
    private boolean touching;
    /**
     * fingerX and fingerY are in view pixels for the ring; lastX and lastY are in picture pixels,
     * the start of the next segment.
     */
    private float fingerX, fingerY, lastX, lastY;
    /**
     * Uptime until which the preview ring shows, set by EraserPen.showPreview.
     */
    private long previewUntil;
    private int previewAction;
    private OnCutoutViewListener listener;

    public interface OnCutoutViewListener {
        void onCutoutStart();

        void onCutoutEnd();
    }

    public CutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        previewPaint.setStyle(Paint.Style.STROKE);
        previewPaint.setStrokeWidth(2 * density);
    }

    private static Paint strokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    public void setOnCutoutViewListener(OnCutoutViewListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the cutout on a picture; the undo states start again from it.
     */
    public void setOriginalBitmap(Bitmap bitmap) {
        // The shader and resultCanvas both work in picture coordinates, so a repair stroke copies
        // back exactly the original pixels under it; CLAMP covers strokes past the edges.
        repairPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Edits go to a copy, leaving the given bitmap untouched for the repair shader.
        setResult(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        // Clears earlier states and stores the untouched copy as the first one.
        CutoutCache.getInstance().reset();
        CutoutCache.getInstance().push(result);
    }

    /**
     * A copy of the cut-out picture at the picture's size (erased parts transparent).
     */
    public Bitmap getCurrentBitmap() {
        return result.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Shows a state kept by {@link CutoutCache}; null (nothing to undo or redo) changes nothing.
     */
    public void setCacheFilePath(String path) {
        if (path == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Mutable so resultCanvas can draw on the decoded state.
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            setResult(bitmap);
        }
    }

    /**
     * 0 erases, 1 repairs.
     */
    public void setAction(int action) {
        this.action = action;
    }

    private void setResult(Bitmap bitmap) {
        // A photo decoded from a JPEG is marked opaque; erased pixels must survive a PNG.
        bitmap.setHasAlpha(true);
        result = bitmap;
        resultCanvas = new Canvas(result);
        updateMatrix();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        if (result == null || getWidth() == 0) {
            return;
        }
        float pad = 16 * density;
        matrix.setRectToRect(new RectF(0, 0, result.getWidth(), result.getHeight()),
                new RectF(pad, pad, getWidth() - pad, getHeight() - pad), Matrix.ScaleToFit.CENTER);
        matrix.invert(inverse);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (result == null) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        // The pen point sits getOffsetPx above the finger before mapping to picture pixels; with
        // offset 30 at density 3, a touch at y 900 works at y 810.
        float[] p = {fingerX, fingerY - eraserPen.getOffsetPx()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (listener != null) {
                    listener.onCutoutStart();
                }
                Paint paint = action == 0 ? erasePaint : repairPaint;
                // Width is set once per stroke: pen width in view pixels divided by the view
                // scale, so it looks the chosen size on screen; at scale 0.5 and density 2, a 24.5
                // dp pen (49 px) draws 98 picture px wide.
                paint.setStrokeWidth(eraserPen.getWidthPx(action) / matrix.mapRadius(1));
                // A single point marks a tap even if the finger never moves.
                resultCanvas.drawPoint(p[0], p[1], paint);
                break;
            case MotionEvent.ACTION_MOVE:
                // Joins the previous picture point to this one with the paint sized on down.
                resultCanvas.drawLine(lastX, lastY, p[0], p[1], action == 0 ? erasePaint : repairPaint);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Stores the state after every stroke, cancelled ones included.
                CutoutCache.getInstance().push(result);
                if (listener != null) {
                    listener.onCutoutEnd();
                }
                break;
            default:
                break;
        }
        // Kept in picture pixels as the start of the next segment.
        lastX = p[0];
        lastY = p[1];
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (result == null) {
            return;
        }
        canvas.drawBitmap(result, matrix, bitmapPaint);
        // The ring shows while touching, or in the view's centre until previewUntil after a
        // setting change.
        boolean preview = SystemClock.uptimeMillis() < previewUntil;
        if (touching || preview) {
            float x = touching ? fingerX : getWidth() / 2f;
            float y = touching ? fingerY - eraserPen.getOffsetPx() : getHeight() / 2f;
            previewPaint.setColor(eraserPen.blackStyle ? 0xFFFFFFFF : 0xFF333333);
            // Outer ring has the pen's diameter; while touching it sits on the pen point and uses
            // the current action, otherwise the action whose setting changed.
            canvas.drawCircle(x, y, eraserPen.getWidthPx(touching ? action : previewAction) / 2, previewPaint);
            // Small dot at the finger itself, the offset below the pen point.
            canvas.drawCircle(x, y + eraserPen.getOffsetPx(), density * 2, previewPaint);
        }
        if (preview && !touching) {
            // Asks for one redraw when the preview time ends so the ring goes away.
            postInvalidateDelayed(previewUntil - SystemClock.uptimeMillis());
        }
    }

    /**
     * Sizes (0..100) of the eraser and the repair pen, the pen's offset above the finger (0..100
     * dp) and the style of its preview ring (light on the dark background).
     */
    public class EraserPen {
        /**
         * Slider values from 0 to 100; both start at 40.
         */
        private int eraserSize = 40;
        private int repairSize = 40;
        private int eraserOffset;
        private boolean blackStyle;

        public int getEraserSize() {
            return eraserSize;
        }

        public void setEraserSize(int eraserSize) {
            this.eraserSize = eraserSize;
            showPreview(0);
        }

        public int getRepairSize() {
            return repairSize;
        }

        public void setRepairSize(int repairSize) {
            this.repairSize = repairSize;
            showPreview(1);
        }

        public int getEraserOffset() {
            return eraserOffset;
        }

        public void setEraserOffset(int eraserOffset) {
            this.eraserOffset = eraserOffset;
            // The offset serves both pens, so its preview uses the current action.
            showPreview(action);
        }

        public void setBlackStyle(boolean blackStyle) {
            this.blackStyle = blackStyle;
        }

        float getWidthPx(int action) {
            // Slider to dp, then px: 0 gives 4.5 dp, 40 gives 24.5 dp, 100 gives 54.5 dp.
            return (4 + 0.5f * ((action == 0 ? eraserSize : repairSize) + 1)) * density;
        }

        float getOffsetPx() {
            return eraserOffset * density;
        }

        private void showPreview(int penAction) {
            previewAction = penAction;
            // The ring lasts 800 ms after the last change.
            previewUntil = SystemClock.uptimeMillis() + 800;
        }
    }
}
