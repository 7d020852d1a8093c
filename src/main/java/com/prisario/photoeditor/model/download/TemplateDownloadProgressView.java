package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The editor-wide download overlay: shown over the editor while a template or frame downloads
 * (states 1 and 2, with the progress 0 to 1), hidden in states 0 and 3.
 */
public class TemplateDownloadProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int state;
    private float progress;

    public TemplateDownloadProgressView(Context context) {
        this(context, null);
    }

    public TemplateDownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setState(int state) {
        this.state = state;
        setVisibility(state == 1 || state == 2 ? VISIBLE : GONE);
        invalidate();
    }

    public int getState() {
        return state;
    }

    public void setProgress(float fraction) {
        progress = Float.isNaN(fraction) ? 0f : Math.max(0f, Math.min(1f, fraction));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.argb(120, 0, 0, 0));
        float density = getResources().getDisplayMetrics().density;
        float r = 28 * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * density);
        paint.setColor(Color.argb(90, 255, 255, 255));
        canvas.drawOval(oval, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(oval, -90, 360 * progress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * density);
        canvas.drawText(Math.round(progress * 100) + "%", cx, cy - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
