/*
 * Draws a horizontal ruler of 51 tick marks with a theme-coloured dot fixed under the centre, and
 * slides the ticks sideways by a progress value clamped to [-25, 25]. onMeasure fixes the view
 * size and calls initLineX, which fills the tick positions and distances that onDraw and
 * updateProgress depend on. Progress changes come from finger drags through onTouchEvent and
 * updateProgress, or from code through setProgress(float, boolean), which can animate through the
 * public setProgress(float). The optional listener hears about drag start and end and every
 * progress change.
 */
package com.prisario.photoeditor.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lb.library.DensityUtils;

import ids.ColorIds;
import ids.StyleableIds;

import compat.ResourceCompat;

import util.RtlUtils;

public class CursorSeekBar extends View {
    private String text;
    private TextPaint textPaint;
    private Paint paint;
    private Rect textRect = new Rect();
    /**
     * The array below is sized from this field when the object is created, so changing it later
     * would not resize lineX; index 25 is the centre tick, whose label is 0.
     */
    private int lineNumber = 51;    // 线段的总数
    private float[] lineX = new float[lineNumber];

    private float mProgress = 0;    // 当前进度
    private int viewWidth;    // view的总宽度
    private int viewHeight;    // view的高度
    private int textHeight;    // text的高度
    private int lineHeight;    // 线的高度
    private int lineWidth;
    private int lineSpacing;
    private int indicatorHeight;    // 指示器的高度
    private int indicatorRadius;    // 指示器的半径

    private float lastClickX;
    /**
     * Equals 25 tick steps (spacing plus width), the shift that moves the ruler by one full
     * half-range when progress is ±25.
     */
    private float maxDistance;    // 进度达到边界时刻度的最大偏移距离
    private float gradientStartX;
    private float gradientEndX;
    /**
     * Read from the view's XML attributes; when false every tick is drawn opaque white.
     */
    private boolean isBoundGradient;
    private ObjectAnimator animator;
    private CursorSeekBarListener listener;

    public CursorSeekBar(Context context) {
        this(context, null);
    }

    /**
     * This is the setter that ObjectAnimator reaches by reflection through the "progress" property
     * name in setProgress(float, boolean). Renaming it, or hiding it (ObjectAnimator finds only
     * public setters), stops the animation.
     */
    @SuppressLint("AnimatorKeep")
    public void setProgress(float progress) {
        this.mProgress = progress;
        invalidate();
    }

    public CursorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.cursorSeekBarAttrs);
        isBoundGradient = typedArray.getBoolean(StyleableIds.boundGradientAttr, false);
        typedArray.recycle();
        setBackground(null);
        textHeight = DensityUtils.dp2px(context, 15);
        lineHeight = DensityUtils.dp2px(context, 20);
        lineWidth = DensityUtils.dp2px(context, 1.5f);
        lineSpacing = DensityUtils.dp2px(context, 8);
        indicatorHeight = DensityUtils.dp2px(context, 14);
        indicatorRadius = DensityUtils.dp2px(context, 2.5f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(lineWidth);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.sp2px(context, 10));
    }

    /**
     * Clamps to [-25, 25], e.g. 40 becomes 25. The listener is called at once with the target
     * value and fromUser false, even while an animation is still running toward it.
     */
    public void setProgress(float progress, boolean animator) {
        if (progress < -25) {
            progress = -25;
        }

        if (progress > 25) {
            progress = 25;
        }
        if (animator) {
            // Starts from the current mProgress, so the ruler glides from where it is now.
            this.animator = ObjectAnimator.ofFloat(this, "progress", mProgress, progress);
            this.animator.setDuration(200);
            this.animator.start();
            if (listener != null) {
                listener.onProgressChanged(this, progress, false);
            }
        } else {
            setProgress(progress);
            if (listener != null) {
                listener.onProgressChanged(this, progress, false);
            }
        }
    }

    /**
     * Places tick i at the centre plus (i - 25) steps; for example, with a step of 28 px and a
     * width of 840 px, lineX[25] is 420 and lineX[0] is 420 - 700 = -280, off the left edge.
     */
    private void initLineX() {
        lineX[25] = viewWidth / 2f;
        for (int i = 0; i < lineNumber; i++) {
            if (i < 25) {
                lineX[i] = lineX[25] - (25 - i) * (lineSpacing + lineWidth);
            } else if (i > 25) {
                lineX[i] = lineX[25] + (i - 25) * (lineSpacing + lineWidth);
            }
        }
        maxDistance = (lineSpacing + lineWidth) * 25;
        // The fully opaque band covers 10 steps on each side of the centre.
        gradientStartX = viewWidth / 2f - (lineSpacing + lineWidth) * 10;
        gradientEndX = viewWidth / 2f + (lineSpacing + lineWidth) * 10;
    }

    /**
     * Sets the alpha from x: zero well outside, rising to at most half inside a fade band of
     * maxDistance/4 (6.25 steps) next to the opaque band, and full inside that band. A tick
     * halfway across the fade band gets th = (1 - 0.5) / 2 = 0.25, which is alpha 63.
     */
    private void setPaintColor(float x) {
        // 边界渐变：中间区域不透明，两侧区域逐渐透明
        if (!isBoundGradient) {
            paint.setColor(Color.WHITE);
            textPaint.setColor(Color.WHITE);
            return;
        }
        float area = maxDistance / 4;
        float th;
        if (x <= gradientStartX - area) {
            th = 0;
        } else if (gradientStartX - area < x && x < gradientStartX) {
            float distance = Math.abs(gradientStartX - x);
            th = (1.0f - distance / area) / 2;
        } else if (gradientStartX <= x && x <= gradientEndX) {
            th = 1;
        } else if (gradientEndX < x && x < gradientEndX + area) {
            float distance = Math.abs(x - gradientEndX);
            th = (1 - distance / area) / 2;
        } else {
            th = 0;
        }
        int color = Color.argb((int) (th * 255), 255, 255, 255);
        paint.setColor(color);
        textPaint.setColor(color);
    }

    /**
     * 根据滑动变化的距离，修改mProgress
     *
     * @param distance 距离上一次触摸事件移动的距离
     */
    private void updateProgress(float distance) {
        // distance < 0 表示向左边滑动；distance > 0表示向右边滑动
        // RTL情况下，distance < 0 表示向左边滑动；distance > 0表示向右边滑动
        mProgress += (-distance / 2) / maxDistance * 100 * (RtlUtils.isRtl() ? -1 : 1);
        if (mProgress < -25) {
            mProgress = -25;
        }

        if (mProgress > 25) {
            mProgress = 25;
        }
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, mProgress, true);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (int i = 0; i < lineNumber; i++) {
            // A progress of p moves every tick left by p steps (right in RTL), so in LTR the tick
            // labelled p ends up under the centre dot; for example, p = 5 centres the tick
            // labelled 5.
            float x = lineX[i] - (mProgress / 25) * maxDistance * (RtlUtils.isRtl() ? -1 : 1);
            setPaintColor(x);
            float startY, endY;
            // Every fifth tick is drawn full height with a number above it; the others are half
            // height and vertically centred.
            if (i % 5 == 0) {
                int value;
                // RTL情况下
                if (RtlUtils.isRtl()) {
                    value = 25 - i;
                } else {
                    value = i - 25;
                }
                // In RTL the minus sign goes after the digits, so -5 is shown as "5-".
                if (RtlUtils.isRtl() && value < 0) {
                    text = Math.abs(value) + "-";
                } else {
                    text = String.valueOf(value);
                }
                textPaint.getTextBounds(text, 0, text.length(), textRect);
                // The baseline is set so the text bounds sit vertically centred in the top band of
                // height textHeight.
                canvas.drawText(text, x, textHeight - (textHeight - textRect.height()) / 2f, textPaint);
                startY = textHeight;
                endY = textHeight + lineHeight;
            } else {
                startY = textHeight + lineHeight / 4f;
                endY = textHeight + lineHeight * 3 / 4f;
            }
            canvas.drawLine(x, startY, x, endY, paint);
        }
        // The shared paint is given the theme colour here for the dot only; setPaintColor resets
        // it for each tick on the next frame.
        paint.setColor(ResourceCompat.getColor(getContext(), ColorIds.theme));
        canvas.drawCircle(getWidth() / 2f, (textHeight + lineHeight + indicatorHeight / 2f), indicatorRadius, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs: the width is always 30 tick steps, so only about the middle
        // 30 ticks are visible at once.
        viewWidth = (lineSpacing + lineWidth) * 30;
        viewHeight = textHeight + lineHeight + indicatorHeight;
        setMeasuredDimension(viewWidth, viewHeight);
        // Must follow the width assignment, because the tick positions are derived from viewWidth.
        initLineX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastClickX = event.getX();
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses only the change since the previous event, so the progress builds up step by
                // step during the drag.
                float distance = event.getX() - lastClickX;
                updateProgress(distance);
                lastClickX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        // Returning true for every action keeps the gesture here, so MOVE and UP events keep
        // arriving.
        return true;
    }

    public void setListener(CursorSeekBarListener listener) {
        this.listener = listener;
    }

    public interface CursorSeekBarListener {

        void onProgressChanged(CursorSeekBar seekBar, float progress, boolean fromUser);

        void onStartTrackingTouch(CursorSeekBar seekBar);

        void onStopTrackingTouch(CursorSeekBar seekBar);
    }
}
