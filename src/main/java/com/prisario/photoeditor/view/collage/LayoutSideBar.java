/*
 * A vertical picker for the labels "1" to "12+". onSizeChanged places the first and last labels at
 * a quarter and three quarters of the height with the rest evenly spaced between them. Touches are
 * mapped from Y to a label slot, and a change made by touch is reported to the listener as a
 * zero-based index. Dragging or a long press shows a teardrop bubble with the selected label to
 * the left of the bar, hidden again on release or a confirmed tap. setSelectIndex changes the
 * selection without notifying the listener.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.ids.ColorIds;

import com.lb.library.DensityUtils;

public class LayoutSideBar extends View {
    private int selectIndex;
    private float touchY;
    private boolean longTouch;
    private final String[] indexes = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12+"};
    private final int defaultSize, selectSize, defaultColor, selectColor, bubbleRadius;
    private OnIndexChangeListener listener;
    private float paddingVertical, spaceHeight;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBound = new Rect();
    private final Paint bubblePaint;
    private final Path bubblePath = new Path();
    private GestureDetector gestureDetector;

    public LayoutSideBar(Context context) {
        this(context, null);
    }

    public LayoutSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayoutSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textPaint.setTextAlign(Paint.Align.CENTER);
        defaultSize = DensityUtils.dp2px(context, 12.0f);
        selectSize = DensityUtils.dp2px(context, 16.0f);
        defaultColor = ContextCompat.getColor(context, ColorIds.defaultTextColor);
        selectColor = ContextCompat.getColor(context, ColorIds.highlightColor);
        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setColor(selectColor);
        bubbleRadius = DensityUtils.dp2px(context, 24);
        gestureDetector = new GestureDetector(context, new MyGestureDetectorListener());
    }

    /**
     * Each slot covers half a spacing above and below its label centre. A touch outside all slots
     * leaves the selection as it is, and on a shared boundary the lower index wins because the
     * loop stops at the first match. The view is redrawn even when nothing changed, so the bubble
     * follows longTouch.
     */
    private void checkSelectIndex() {
        int curIndex = -1;
        for (int i = 0; i < indexes.length; i++) {
            float centerY = paddingVertical + spaceHeight * i;
            if (centerY - spaceHeight / 2.0f <= touchY && touchY <= centerY + spaceHeight / 2.0f) {
                curIndex = i;
                break;
            }
        }
        if (curIndex >= 0 && selectIndex != curIndex) {
            selectIndex = curIndex;
            if (listener != null) {
                listener.onIndexChanged(curIndex);
            }
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float centerY = paddingVertical;
        for (int i = 0; i < indexes.length; i++) {
            textPaint.setTextSize(i == selectIndex ? selectSize : defaultSize);
            textPaint.setColor(i == selectIndex ? selectColor : defaultColor);
            textPaint.getTextBounds(indexes[i], 0, indexes[i].length(), textBound);
            // The baseline is pushed down by half the glyph bound height so the label sits roughly
            // centred on centerY.
            canvas.drawText(indexes[i], getWidth() / 2.0f, centerY + textBound.height() / 2.0f, textPaint);
            centerY += spaceHeight;
        }

        if (longTouch) {
            // Teardrop bubble left of the bar showing the selected index
            float curViewCenterY = paddingVertical + spaceHeight * selectIndex - defaultSize - bubbleRadius;
            float curViewCenterX = -bubbleRadius;
            bubblePath.reset();
            // The outline starts at the bottom-right point (cx + r, cy + r) and rises straight to
            // (cx + r, cy). It then curves over the top, down the left and round the bottom, and
            // closing back to the start leaves a square corner pointing at the bar.
            bubblePath.moveTo(curViewCenterX + bubbleRadius, curViewCenterY + bubbleRadius);
            bubblePath.lineTo(curViewCenterX + bubbleRadius, curViewCenterY);
            bubblePath.cubicTo(curViewCenterX + bubbleRadius, curViewCenterY - bubbleRadius / 2.0f,
                    curViewCenterX + bubbleRadius / 2.0f, curViewCenterY - bubbleRadius, curViewCenterX, curViewCenterY - bubbleRadius);
            bubblePath.cubicTo(curViewCenterX - bubbleRadius / 2.0f, curViewCenterY - bubbleRadius,
                    curViewCenterX - bubbleRadius, curViewCenterY - bubbleRadius / 2.0f, curViewCenterX - bubbleRadius, curViewCenterY);
            bubblePath.cubicTo(curViewCenterX - bubbleRadius, curViewCenterY + bubbleRadius / 2.0f,
                    curViewCenterX - bubbleRadius / 2.0f, curViewCenterY + bubbleRadius, curViewCenterX, curViewCenterY + bubbleRadius);
            bubblePath.close();

            canvas.drawPath(bubblePath, bubblePaint);
            textPaint.setTextSize(selectSize);
            textPaint.setColor(Color.WHITE);
            textPaint.getTextBounds(indexes[selectIndex], 0, indexes[selectIndex].length(), textBound);
            canvas.drawText(indexes[selectIndex], curViewCenterX, curViewCenterY + textBound.height() / 2.0f, textPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: h = 480 gives paddingVertical 120 and spaceHeight (480 - 240) / 11 ≈ 21.8,
        // placing label 0 at y 120 and label 11 at y 360.
        paddingVertical = h * 0.25f;
        spaceHeight = (h - paddingVertical * 2) / (indexes.length - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchY = event.getY();
                checkSelectIndex();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves of 5 px or less from the last recorded Y are ignored; a larger move counts
                // as a drag, shows the bubble and reselects.
                if (Math.abs(touchY - event.getY()) > 5.0f) {
                    touchY = event.getY();
                    longTouch = true;
                    checkSelectIndex();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                // Release or cancel hides the bubble but still selects from the final position.
                touchY = event.getY();
                longTouch = false;
                checkSelectIndex();
                break;
        }
        // The detector sees every event after the switch, which is what delivers onLongPress and
        // onSingleTapConfirmed; returning true keeps the rest of the gesture coming to this view.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setListener(OnIndexChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectIndex(int index) {
        // Only the upper end is clamped; for example, 20 becomes 11, the "12+" slot.
        index = Math.min(index, indexes.length - 1);
        if (selectIndex != index) {
            selectIndex = index;
            invalidate();
        }
    }

    public class MyGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
        private MyGestureDetectorListener() {
        }

        @Override
        public void onLongPress(MotionEvent e) {
            longTouch = true;
            checkSelectIndex();
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            longTouch = false;
            checkSelectIndex();
            return super.onSingleTapConfirmed(e);
        }
    }

    public interface OnIndexChangeListener {
        void onIndexChanged(int index);
    }
}
