package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download badge on a frame or template tile. State 0 shows a download arrow, 1 a waiting
 * ring, 2 a ring filled to the progress (setProgress, 0 to 1), 3 nothing (the item is on the
 * device).
 */
public class DownloadProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int state;
    private float progress;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * fraction from 0 to 1; values outside (a zero total) are clamped.
     */
    public void setProgress(float fraction) {
        progress = Float.isNaN(fraction) ? 0f : Math.max(0f, Math.min(1f, fraction));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 3) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(150, 0, 0, 0));
        canvas.drawCircle(cx, cy, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (state == 0) {
            float h = size / 4f;
            canvas.drawLine(cx, cy - h, cx, cy + h, paint);
            canvas.drawLine(cx - h * 0.7f, cy + h * 0.3f, cx, cy + h, paint);
            canvas.drawLine(cx + h * 0.7f, cy + h * 0.3f, cx, cy + h, paint);
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        float r = size / 2f - stroke * 1.5f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setAlpha(90);
        canvas.drawOval(oval, paint);
        if (state == 2) {
            paint.setAlpha(255);
            canvas.drawArc(oval, -90, 360 * progress, false, paint);
        }
    }
}
