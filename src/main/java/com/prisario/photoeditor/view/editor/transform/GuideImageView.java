package com.prisario.photoeditor.view.editor.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture of the transform menu, drawn through its image matrix, with a guide grid over it.
 * A horizontal drag turns it: the listener gets the angle in degrees (a drag across the whole view
 * is 45°).
 */
public class GuideImageView extends AppCompatImageView {
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showGuide;
    private OnRotateListener onRotateListener;
    private float lastX;

    public interface OnRotateListener {
        void onRotate(float delta);
    }

    public GuideImageView(Context context) {
        this(context, null);
    }

    public GuideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        guidePaint.setColor(Color.argb(0xB0, 255, 255, 255));
        guidePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
        invalidate();
    }

    public void setOnRotateListener(OnRotateListener listener) {
        this.onRotateListener = listener;
    }

    /** The picture as shown, at {@code scale} times the view's size, into a width x height bitmap. */
    public Bitmap createBitmap(float scale, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        canvas.concat(getImageMatrix());
        if (getDrawable() != null) {
            getDrawable().draw(canvas);
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showGuide) {
            return;
        }
        for (int i = 1; i < 4; i++) {
            float x = getWidth() * i / 4f;
            float y = getHeight() * i / 4f;
            canvas.drawLine(x, 0, x, getHeight(), guidePaint);
            canvas.drawLine(0, y, getWidth(), y, guidePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && onRotateListener != null && getWidth() > 0) {
            onRotateListener.onRotate((event.getX() - lastX) / getWidth() * 45f);
            lastX = event.getX();
        }
        return true;
    }
}
