package com.welmerix.common.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.core.view.ViewCompat;

/**
 * A HorizontalScrollView with jumps to its start and end, and an animated return to the start
 * (used to hint that a tool bar can be scrolled). "Start" and "end" follow the layout direction.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
    private ObjectAnimator scrollAnimator;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int maxScrollX() {
        if (getChildCount() == 0) {
            return 0;
        }
        View child = getChildAt(0);
        return Math.max(0, child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private boolean isRtl() {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    private int startX() {
        return isRtl() ? maxScrollX() : 0;
    }

    private int endX() {
        return isRtl() ? 0 : maxScrollX();
    }

    private void cancelAnimation() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    /**
     * Jumps to the end of the content.
     */
    public void scrollToEnd() {
        cancelAnimation();
        scrollTo(endX(), 0);
    }

    /**
     * Jumps to the start of the content.
     */
    public void scrollToStart() {
        cancelAnimation();
        scrollTo(startX(), 0);
    }

    /**
     * Scrolls from where it is to the start of the content over {@code durationMs} milliseconds.
     */
    public void scrollToStart(long durationMs) {
        cancelAnimation();
        scrollAnimator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), startX());
        scrollAnimator.setDuration(durationMs);
        scrollAnimator.start();
    }
}
