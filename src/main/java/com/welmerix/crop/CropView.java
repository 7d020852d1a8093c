/*
 * Fits a bitmap inside the view with a 16dp margin (imageRect) and keeps a crop frame (cropRect)
 * in the same view pixels, clamped to imageRect when it is moved or resized. ACTION_DOWN picks a
 * corner or the whole frame, and ACTION_MOVE resizes or moves it. scale(), imageRect width over
 * bitmap width, converts the frame into bitmap pixels for sizes and for cutting. A CropConfig
 * stores the frame as fractions of imageRect and waits in pendingConfig until the view has a size.
 */
package com.welmerix.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted in the view with a crop frame over it. A finger on a corner resizes the
 * frame (keeping the aspect ratio when one is set), inside it moves the frame. The picture can be
 * turned by 90° and mirrored; the crop is read in the picture's own pixels.
 */
public class CropView extends View {
    private static final float MIN_FRAME_DP = 48f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private Bitmap bitmap;
    private float ratio;
    private CropConfig pendingConfig;
    /**
     * -1 means no drag, 0..3 is the corner being dragged (clockwise from top left), and 4 moves
     * the whole frame.
     */
    private int dragCorner = -1;
    /**
     * Previous touch point. Frame moves use the change from it, not the distance from the down
     * point.
     */
    private float lastX, lastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Shows the picture with the frame over all of it (or the largest frame of the ratio). */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // imageRect must be laid out before setCropRatio, which sizes the frame from it. The frame
        // therefore resets on every new bitmap.
        layoutImage();
        setCropRatio(ratio);
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /** Restores a crop kept in a {@link CropConfig} (applied once the view has its size). */
    public void setCropConfig(CropConfig config) {
        pendingConfig = config;
        // Applied at once if the view is already sized; otherwise onSizeChanged applies it later.
        applyPendingConfig();
    }

    public CropConfig getCropConfig() {
        // Example: with imageRect left 16 and width 200, a frame left edge at 66 is stored as
        // 0.25.
        RectF fractions = new RectF((cropRect.left - imageRect.left) / imageRect.width(),
                (cropRect.top - imageRect.top) / imageRect.height(),
                (cropRect.right - imageRect.left) / imageRect.width(),
                (cropRect.bottom - imageRect.top) / imageRect.height());
        return new CropConfig(fractions, ratio);
    }

    /** Width / height of the frame, 0 for a free frame. The frame becomes the largest of it. */
    public void setCropRatio(float ratio) {
        this.ratio = ratio;
        // Before layout only the ratio is kept; onSizeChanged calls this again to build the frame.
        if (imageRect.isEmpty()) {
            return;
        }
        if (ratio <= 0) {
            cropRect.set(imageRect);
        } else {
            // Largest centred frame of the ratio. Example: imageRect 300 x 200 with ratio 1 first
            // gives h 300, which is too tall, so h becomes 200 and w 200.
            float w = imageRect.width();
            float h = w / ratio;
            if (h > imageRect.height()) {
                h = imageRect.height();
                w = h * ratio;
            }
            cropRect.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                    imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        }
        invalidate();
    }

    public float getCropRatio() {
        return ratio;
    }

    public int getImageWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getImageHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    private float scale() {
        // View pixels per bitmap pixel. The fit is uniform, so the width ratio also serves
        // heights. It is 1 while unknown, which avoids dividing by zero.
        return bitmap == null || imageRect.isEmpty() ? 1f : imageRect.width() / bitmap.getWidth();
    }

    public int getCropWidth() {
        // Rounding back to bitmap pixels can overshoot by one, so the result is capped at the
        // bitmap size.
        return Math.min(getImageWidth(), Math.round(cropRect.width() / scale()));
    }

    public int getCropHeight() {
        return Math.min(getImageHeight(), Math.round(cropRect.height() / scale()));
    }

    /** The smallest frame, in the picture's pixels: {width, height}. */
    public int[] getMinCropSize() {
        // Example: density 2 and scale 0.25 give 48 * 2 / 0.25 = 384 bitmap pixels. Each side is
        // then capped at the image size and kept at least 1.
        int min = Math.max(1, (int) Math.ceil(MIN_FRAME_DP * density / scale()));
        return new int[]{Math.min(min, getImageWidth()), Math.min(min, getImageHeight())};
    }

    /** Sets the frame to this size in the picture's pixels, around the frame's centre. */
    public void setCropSize(int width, int height) {
        float w = Math.min(imageRect.width(), width * scale());
        float h = Math.min(imageRect.height(), height * scale());
        // Keeps the frame's centre where possible but shifts it so it stays inside imageRect. left
        // is clamped to imageRect.left..imageRect.right - w.
        float left = Math.max(imageRect.left, Math.min(cropRect.centerX() - w / 2, imageRect.right - w));
        float top = Math.max(imageRect.top, Math.min(cropRect.centerY() - h / 2, imageRect.bottom - h));
        cropRect.set(left, top, left + w, top + h);
        invalidate();
    }

    /** Turns the picture a quarter turn clockwise; the frame starts again on it. */
    public void rotate() {
        // The rotated bitmap goes through setImageBitmap, so the frame is rebuilt from the ratio
        // rather than rotated.
        transform(new Matrix(), 90);
    }

    /** Mirrors the picture left to right (or top to bottom); the frame is mirrored with it. */
    public void flip(boolean horizontal) {
        Matrix matrix = new Matrix();
        matrix.setScale(horizontal ? -1 : 1, horizontal ? 1 : -1);
        // The mirrored frame is worked out before transform, because transform resets cropRect
        // through setImageBitmap. Mirroring keeps the bitmap size, so imageRect is unchanged and
        // the saved frame fits. Example: imageRect 0..100 and frame 10..30 become 70..90.
        RectF mirrored = new RectF(cropRect);
        if (horizontal) {
            mirrored.offsetTo(imageRect.left + imageRect.right - cropRect.right, cropRect.top);
        } else {
            mirrored.offsetTo(cropRect.left, imageRect.top + imageRect.bottom - cropRect.bottom);
        }
        transform(matrix, 0);
        cropRect.set(mirrored);
        invalidate();
    }

    private void transform(Matrix matrix, float degrees) {
        if (bitmap == null) {
            return;
        }
        // For a flip the rotation is 0, so the matrix stays a pure mirror.
        matrix.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** The part of the picture inside the frame. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        float s = scale();
        // Frame origin in bitmap pixels. Width and height are cut to what remains of the bitmap
        // from x and y, and kept at least 1, so the area asked of createBitmap lies within the
        // bitmap.
        int x = Math.max(0, Math.round((cropRect.left - imageRect.left) / s));
        int y = Math.max(0, Math.round((cropRect.top - imageRect.top) / s));
        int w = Math.max(1, Math.min(getCropWidth(), bitmap.getWidth() - x));
        int h = Math.max(1, Math.min(getCropHeight(), bitmap.getHeight() - y));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Order matters: lay out the picture, rebuild the frame from the ratio, then let a pending
        // config replace that frame.
        layoutImage();
        setCropRatio(ratio);
        applyPendingConfig();
    }

    private void layoutImage() {
        float pad = 16 * density;
        float aw = getWidth() - 2 * pad;
        float ah = getHeight() - 2 * pad;
        // A view too small for the margins leaves imageRect empty; drawing and touch then do
        // nothing.
        if (bitmap == null || aw <= 0 || ah <= 0) {
            imageRect.setEmpty();
            return;
        }
        // Fit scale is the smaller of the two. Example: a 400 x 300 view at density 1 leaves 368 x
        // 268, and a 1000 x 500 bitmap gives s = 0.368, drawn 368 x 184 centred.
        float s = Math.min(aw / bitmap.getWidth(), ah / bitmap.getHeight());
        float w = bitmap.getWidth() * s;
        float h = bitmap.getHeight() * s;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    private void applyPendingConfig() {
        if (pendingConfig == null || imageRect.isEmpty()) {
            return;
        }
        RectF f = pendingConfig.getCropRect();
        // The config's ratio replaces the current one. The intersect trims a stored frame back to
        // the picture.
        ratio = pendingConfig.getRatio();
        cropRect.set(imageRect.left + f.left * imageRect.width(), imageRect.top + f.top * imageRect.height(),
                imageRect.left + f.right * imageRect.width(), imageRect.top + f.bottom * imageRect.height());
        cropRect.intersect(imageRect);
        // Cleared so later size changes rebuild the frame from the ratio instead of reapplying the
        // config.
        pendingConfig = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        // Dim what is cut away, then the frame, its thirds and its corners.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four bands: above and below span the full width, while the side bands cover only the
        // frame's height so they do not overlap.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, paint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, paint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(density);
        // i = 1 and 2 draw the two inner lines each way, splitting the frame into thirds.
        for (int i = 1; i < 3; i++) {
            float x = cropRect.left + cropRect.width() * i / 3;
            float y = cropRect.top + cropRect.height() * i / 3;
            canvas.drawLine(x, cropRect.top, x, cropRect.bottom, paint);
            canvas.drawLine(cropRect.left, y, cropRect.right, y, paint);
        }
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(cropRect, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(cornerX(i), cornerY(i), 6 * density, paint);
        }
    }

    private float cornerX(int corner) {
        // Corners run clockwise: 0 top left, 1 top right, 2 bottom right, 3 bottom left.
        return corner == 0 || corner == 3 ? cropRect.left : cropRect.right;
    }

    private float cornerY(int corner) {
        return corner < 2 ? cropRect.top : cropRect.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || imageRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners 0..3 clockwise from the top left; 4 moves the whole frame.
                dragCorner = -1;
                float reach = 24 * density;
                // On a small frame several corners can be in reach; the last one matched wins.
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - cornerX(i)) < reach && Math.abs(y - cornerY(i)) < reach) {
                        dragCorner = i;
                    }
                }
                if (dragCorner < 0 && cropRect.contains(x, y)) {
                    dragCorner = 4;
                }
                lastX = x;
                lastY = y;
                // A miss returns false, so the gesture is not taken; a hit keeps the rest of the
                // gesture.
                return dragCorner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner == 4) {
                    // Each step is clamped so no edge leaves imageRect. Example: a frame 5 pixels
                    // from the left edge moves at most 5 to the left.
                    float dx = Math.max(imageRect.left - cropRect.left, Math.min(x - lastX, imageRect.right - cropRect.right));
                    float dy = Math.max(imageRect.top - cropRect.top, Math.min(y - lastY, imageRect.bottom - cropRect.bottom));
                    cropRect.offset(dx, dy);
                } else if (dragCorner >= 0) {
                    dragCorner(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // Up, cancel and any other action end the drag.
            default:
                dragCorner = -1;
                return true;
        }
    }

    /** Moves a corner to the finger; the opposite corner stays, the frame stays in the picture. */
    private void dragCorner(float x, float y) {
        float min = MIN_FRAME_DP * density;
        boolean left = dragCorner == 0 || dragCorner == 3;
        boolean top = dragCorner < 2;
        float fixedX = left ? cropRect.right : cropRect.left;
        float fixedY = top ? cropRect.bottom : cropRect.top;
        // Size is the finger's distance from the fixed corner, capped by the room to the picture
        // edge on that side and floored at the minimum frame.
        float w = Math.max(min, Math.min(Math.abs(x - fixedX), left ? fixedX - imageRect.left : imageRect.right - fixedX));
        float h = Math.max(min, Math.min(Math.abs(y - fixedY), top ? fixedY - imageRect.top : imageRect.bottom - fixedY));
        if (ratio > 0) {
            // With a ratio the longer side is cut to fit. Example: ratio 1 with w 120 and h 80
            // gives w / h = 1.5 > 1, so w becomes 80.
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        cropRect.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY, left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
        // The frame is built out from the fixed corner, then trimmed to the picture.
        cropRect.intersect(imageRect);
    }
}
