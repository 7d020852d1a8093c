package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prisario.collagemaker.R;

import collage.FreestyleLayout;

/**
 * Drawn over the collage: the frame of the selected photo and, while a photo is held on a centre
 * line, that dashed line. It takes no touches.
 */
public class FreestyleGuideLineView extends View {
    private FreeStyleView freeStyleView;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public FreestyleGuideLineView(Context context) {
        this(context, null);
    }

    public FreestyleGuideLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreestyleGuideLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        int color = ContextCompat.getColor(context, R.color.theme);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(color);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1 * density);
        linePaint.setColor(color);
        linePaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
    }

    public void bindFreestyleView(FreeStyleView freeStyleView) {
        this.freeStyleView = freeStyleView;
        freeStyleView.setGuideLineView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (freeStyleView == null) {
            return;
        }
        FreestyleLayout layout = freeStyleView.getCurrentLayout();
        if (layout != null) {
            float[] points = layout.getBoundPoints();
            if (points != null) {
                path.reset();
                path.moveTo(points[0], points[1]);
                path.lineTo(points[2], points[3]);
                path.lineTo(points[4], points[5]);
                path.lineTo(points[6], points[7]);
                path.close();
                canvas.drawPath(path, framePaint);
            }
        }
        if (freeStyleView.isSnapX()) {
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), linePaint);
        }
        if (freeStyleView.isSnapY()) {
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, linePaint);
        }
    }
}
