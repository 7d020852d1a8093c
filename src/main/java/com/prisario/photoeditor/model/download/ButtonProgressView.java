package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.collagemaker.R;

/**
 * The download / use button of a shop row. State 0 shows "Download", 1 the progress of a running
 * download (setProgress, 0 to 100), 2 "Use". A complete progress (100) turns it to "Use"; a failed
 * download is set back to 0 by its owner.
 */
public class ButtonProgressView extends View {
    public static final int STATE_DOWNLOAD = 0;
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_USE = 2;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int accent;
    private int state;
    private float progress;

    public ButtonProgressView(Context context) {
        this(context, null);
    }

    public ButtonProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        accent = context.getResources().getColor(R.color.shop_accent);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setFakeBoldText(true);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /**
     * Shows a running download at percent (0 to 100) in state 1, or state 2 once it is complete.
     */
    public void setProgress(float percent) {
        progress = Float.isNaN(percent) ? 0f : Math.max(0f, Math.min(100f, percent));
        state = progress >= 100f ? STATE_USE : STATE_PROGRESS;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        String text;
        if (state == STATE_PROGRESS) {
            fillPaint.setColor(Color.argb(60, Color.red(accent), Color.green(accent), Color.blue(accent)));
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
            canvas.save();
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            fillPaint.setColor(accent);
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
            canvas.restore();
            text = Math.round(progress) + "%";
            textPaint.setColor(Color.BLACK);
        } else {
            fillPaint.setColor(state == STATE_USE ? Color.WHITE : accent);
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
            if (state == STATE_USE) {
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
                fillPaint.setColor(accent);
                rect.inset(fillPaint.getStrokeWidth() / 2, fillPaint.getStrokeWidth() / 2);
                canvas.drawRoundRect(rect, radius, radius, fillPaint);
                fillPaint.setStyle(Paint.Style.FILL);
            }
            text = getContext().getString(state == STATE_USE ? R.string.shop_use : R.string.shop_download);
            textPaint.setColor(state == STATE_USE ? accent : Color.WHITE);
        }
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
