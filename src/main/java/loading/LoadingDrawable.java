package loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * A placeholder shown while a picture loads: a light background with a turning arc in the
 * middle. {@link #start()} and {@link #stop()} run and halt the turning.
 */
public class LoadingDrawable extends Drawable implements Animatable {
    private static final int BACKGROUND = 0xFFEEEEEE;
    private static final int ARC = 0xFF9E9E9E;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final ValueAnimator animator;
    private float angle;

    public LoadingDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawColor(BACKGROUND);
        float size = Math.min(bounds.width(), bounds.height()) / 4f;
        if (size <= 0) {
            return;
        }
        float stroke = Math.max(2f, size / 8f);
        paint.setStrokeWidth(stroke);
        paint.setColor(ARC);
        arcBounds.set(bounds.exactCenterX() - size / 2, bounds.exactCenterY() - size / 2,
                bounds.exactCenterX() + size / 2, bounds.exactCenterY() + size / 2);
        canvas.drawArc(arcBounds, angle, 270f, false, paint);
    }

    @Override
    public void start() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
