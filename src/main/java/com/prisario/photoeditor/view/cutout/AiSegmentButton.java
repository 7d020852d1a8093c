package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The AI cutout button; a red dot marks it while the feature comes with ads.
 */
public class AiSegmentButton extends AppCompatImageView {
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showAd;

    public AiSegmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(0xFFFF5252);
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showAd) {
            float r = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - r * 1.5f, r * 1.5f, r, badgePaint);
        }
    }
}
