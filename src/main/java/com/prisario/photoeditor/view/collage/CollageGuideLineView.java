/*
 * Overlays guides for the bound CollageView and reads its state on every draw. While it is
 * adjusting, all area outlines are drawn in dashed highlight; for the current area, edge markers
 * are drawn during a zoom or a dashed centre cross during a move. It draws nothing until
 * bindCollageView is called and never invalidates itself, so it repaints only when something else
 * invalidates it.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.ids.ColorIds;
import app.ids.DrawableIds;

import com.lb.library.DensityUtils;

public class CollageGuideLineView extends View {

    private CollageView collageView;
    private Drawable lineV, lineH;
    private Paint linePaint;
    private int lineLength;

    public CollageGuideLineView(Context context) {
        this(context, null);
    }

    public CollageGuideLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageGuideLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Marker length is 50 dp converted to pixels, so markers keep the same physical size
        // across screen densities.
        lineLength = DensityUtils.dp2px(context, 50);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ContextCompat.getColor(context, ColorIds.highlightColor));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dp2px(context, 2));
        // Dashes are 10 px on and 5 px off, in pixels rather than dp.
        linePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

        lineV = ContextCompat.getDrawable(context, DrawableIds.guideLineVertical);
        lineH = ContextCompat.getDrawable(context, DrawableIds.guideLineHorizontal);
        // A LightingColorFilter with add 0 multiplies each channel by the highlight color, tinting
        // the markers; a white drawable comes out as the highlight color itself.
        lineV.setColorFilter(new LightingColorFilter(ContextCompat.getColor(context, ColorIds.highlightColor), 0));
        lineH.setColorFilter(new LightingColorFilter(ContextCompat.getColor(context, ColorIds.highlightColor), 0));
    }

    public void bindCollageView(CollageView view) {
        collageView = view;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (collageView == null) {
            return;
        }
        // Outlines are drawn before the current-area check, so every area still shows while
        // adjusting even with none selected.
        if (collageView.isAdjusting()) {
            for (CollageArea area : collageView.getCollageLayout().getAreas()) {
                canvas.drawPath(area.getPath(), linePaint);
            }
        }
        if (collageView.getCurrentArea() == null) {
            return;
        }
        CollageArea currentArea = collageView.getCurrentArea();

        // While zooming, 10 px wide markers of lineLength (50 dp) are drawn inward from the top and
        // bottom edges at centerX. They are drawn only for the guides the area reports.
        if (collageView.getAction() == CollageView.ACTION_ZOOM) {
            if (currentArea.hasVerticalGuide()) {
                // The top marker runs down from rect.top and the next one runs up from
                // rect.bottom, so for an area shorter than 2 x lineLength the two overlap.
                lineV.setBounds((int) currentArea.getRect().centerX() - 5, (int) currentArea.getRect().top,
                        (int) currentArea.getRect().centerX() + 5, (int) currentArea.getRect().top + lineLength);
                lineV.draw(canvas);
                lineV.setBounds((int) currentArea.getRect().centerX() - 5, (int) currentArea.getRect().bottom - lineLength,
                        (int) currentArea.getRect().centerX() + 5, (int) currentArea.getRect().bottom);
                lineV.draw(canvas);
            }

            if (currentArea.hasHorizontalGuide()) {
                // Horizontal markers mirror the vertical ones: they are centred on centerY and run
                // inward from the left and right edges by lineLength.
                lineH.setBounds((int) currentArea.getRect().left, (int) currentArea.getRect().centerY() - 5,
                        (int) currentArea.getRect().left + lineLength, (int) currentArea.getRect().centerY() + 5);
                lineH.draw(canvas);
                lineH.setBounds((int) currentArea.getRect().right - lineLength, (int) currentArea.getRect().centerY() - 5,
                        (int) currentArea.getRect().right, (int) currentArea.getRect().centerY() + 5);
                lineH.draw(canvas);
            }
        }

        // While moving, a dashed cross runs from the area centre to all four edges.
        if (collageView.getAction() == CollageView.ACTION_MOVE) {
            // Drawn only when isCenterGuide returns true; each arm ends on a rect edge, so the
            // cross spans the whole area.
            if (currentArea.isCenterGuide()) {
                canvas.drawLine(currentArea.getRect().centerX(), currentArea.getRect().centerY(), currentArea.getRect().left, currentArea.getRect().centerY(), linePaint);
                canvas.drawLine(currentArea.getRect().centerX(), currentArea.getRect().centerY(), currentArea.getRect().centerX(), currentArea.getRect().top, linePaint);
                canvas.drawLine(currentArea.getRect().centerX(), currentArea.getRect().centerY(), currentArea.getRect().right, currentArea.getRect().centerY(), linePaint);
                canvas.drawLine(currentArea.getRect().centerX(), currentArea.getRect().centerY(), currentArea.getRect().centerX(), currentArea.getRect().bottom, linePaint);
            }
        }
    }
}
