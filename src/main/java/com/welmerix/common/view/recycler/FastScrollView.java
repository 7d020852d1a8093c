/*
 * Draws a scroll thumb sized from its own width and placed from a RecyclerView's vertical scroll
 * values, redrawing whenever that list scrolls. A touch on it jumps the list to the item at the
 * same fraction of the height.
 */
package com.welmerix.common.view.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thumb along the right edge of a list: it follows the list's scroll position, and dragging it
 * scrolls the list to the matching place.
 */
public class FastScrollView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;

    public FastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0x99, 0x88, 0x88, 0x88));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                invalidate();
            }
        });
    }

    private int thumbHeight() {
        // The thumb is four times as tall as the view is wide: 10 px wide gives a 40 px thumb.
        return getWidth() * 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (recyclerView == null) {
            return;
        }
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (range <= 0) {
            return;
        }
        // Maps scroll offset over scrollable range onto the height left free by the thumb; with
        // height 1000, thumb 40 and an offset of half the range, top is 480.
        float top = (getHeight() - thumbHeight()) * recyclerView.computeVerticalScrollOffset() / (float) range;
        canvas.drawRoundRect(0, top, getWidth(), top + thumbHeight(), getWidth() / 2f, getWidth() / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return false;
        }
        float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        // With 101 items and a touch halfway down, the fraction 0.5 jumps to position 50.
        recyclerView.scrollToPosition((int) (fraction * (recyclerView.getAdapter().getItemCount() - 1)));
        invalidate();
        return true;
    }
}
