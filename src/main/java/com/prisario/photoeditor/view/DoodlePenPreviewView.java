package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the pen width as a dot in the middle of the view while a size slider is dragged.
 */
public class DoodlePenPreviewView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float strokeWidth;

    public DoodlePenPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xCCFFFFFF);
        paint.setShadowLayer(2, 0, 0, 0x80000000);
    }

    public void setPaintStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, strokeWidth / 2, paint);
    }
}
