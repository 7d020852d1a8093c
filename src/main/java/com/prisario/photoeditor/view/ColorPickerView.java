package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Eyedropper laid over a picture. The screen gives it a snapshot of the view underneath
 * ({@link #setCurrentBitmap}); the user drags the ring over the picture and the colour of the
 * snapshot under the ring's centre is reported to the {@link OnColorPickerChangeListener} while
 * the finger moves. Lifting the finger ends the pick. The snapshot is taken to cover this view
 * exactly; a snapshot of another size is scaled to it.
 */
public class ColorPickerView extends View {

    /**
     * Receives the picked colours.
     */
    public interface OnColorPickerChangeListener {
        /**
         * @param color colour under the ring (0 where the snapshot is fully transparent)
         */
        void onColorPicker(int color);

        /**
         * The finger was lifted; the pick is over.
         */
        void onColorPickerEnd();
    }

    private final Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float ringRadius;
    private final float ringWidth;
    private final float crossSize;
    private Bitmap bitmap;
    private OnColorPickerChangeListener listener;
    private float pointX = -1, pointY = -1;
    private int color = Color.TRANSPARENT;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringRadius = 30 * density;
        ringWidth = 10 * density;
        crossSize = 5 * density;
        colorPaint.setStyle(Paint.Style.STROKE);
        colorPaint.setStrokeWidth(ringWidth);
        lightPaint.setStyle(Paint.Style.STROKE);
        lightPaint.setStrokeWidth(2 * density);
        lightPaint.setColor(Color.WHITE);
        darkPaint.setStyle(Paint.Style.STROKE);
        darkPaint.setStrokeWidth(density);
        darkPaint.setColor(0x99000000);
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The picture to pick from, or null to let go of it (the ring is then not drawn).
     */
    public void setCurrentBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null && pointX >= 0) {
            color = sample(pointX, pointY);
        }
        invalidate();
    }

    /**
     * Puts the ring back in the middle of the view, showing the colour there. Nothing is reported.
     */
    public void reset() {
        pointX = getWidth() / 2f;
        pointY = getHeight() / 2f;
        if (getWidth() == 0 || getHeight() == 0) {
            // not laid out yet: centre on the first layout
            pointX = -1;
            pointY = -1;
        }
        color = sample(pointX, pointY);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pointX < 0 || pointX > w || pointY > h) {
            pointX = w / 2f;
            pointY = h / 2f;
            color = sample(pointX, pointY);
        }
    }

    private int sample(float x, float y) {
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0 || x < 0) {
            return Color.TRANSPARENT;
        }
        int bx = (int) (x * bitmap.getWidth() / getWidth());
        int by = (int) (y * bitmap.getHeight() / getHeight());
        bx = Math.max(0, Math.min(bitmap.getWidth() - 1, bx));
        by = Math.max(0, Math.min(bitmap.getHeight() - 1, by));
        return bitmap.getPixel(bx, by);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || pointX < 0) {
            return;
        }
        colorPaint.setColor(color | 0xFF000000);
        canvas.drawCircle(pointX, pointY, ringRadius, colorPaint);
        canvas.drawCircle(pointX, pointY, ringRadius + ringWidth / 2f, lightPaint);
        canvas.drawCircle(pointX, pointY, ringRadius - ringWidth / 2f, lightPaint);
        canvas.drawCircle(pointX, pointY, ringRadius + ringWidth / 2f + lightPaint.getStrokeWidth(), darkPaint);
        canvas.drawLine(pointX - crossSize, pointY, pointX + crossSize, pointY, lightPaint);
        canvas.drawLine(pointX, pointY - crossSize, pointX, pointY + crossSize, lightPaint);
        canvas.drawLine(pointX - crossSize, pointY, pointX + crossSize, pointY, darkPaint);
        canvas.drawLine(pointX, pointY - crossSize, pointX, pointY + crossSize, darkPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                pick(event.getX(), event.getY());
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                pick(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                pick(event.getX(), event.getY());
                performClick();
                if (listener != null) {
                    listener.onColorPickerEnd();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onColorPickerEnd();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void pick(float x, float y) {
        pointX = Math.max(0, Math.min(getWidth(), x));
        pointY = Math.max(0, Math.min(getHeight(), y));
        color = sample(pointX, pointY);
        invalidate();
        if (listener != null) {
            listener.onColorPicker(color);
        }
    }
}
