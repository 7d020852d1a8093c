package com.welmerix.common.view.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.R;

/**
 * A fast-scroll handle for a vertical RecyclerView. Placed over (or beside) the list, as tall as
 * the list, it draws a thumb whose position follows the list's scroll position; dragging the
 * thumb scrolls the list to the same fraction. Touches that do not start on the thumb are left to
 * the list. The thumb is hidden while the list is too short to scroll.
 */
public class FastScrollView extends View {
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();
    private final float thumbWidth;
    private final float thumbHeight;
    private final float touchSlop;
    private RecyclerView recyclerView;
    private boolean dragging;
    private float dragOffsetY;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            if (!dragging) {
                invalidate();
            }
        }
    };

    public FastScrollView(Context context) {
        this(context, null);
    }

    public FastScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbWidth = 6 * density;
        thumbHeight = 48 * density;
        touchSlop = 12 * density;
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.fast_scroll_thumb));
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The list this handle scrolls; it must use a vertical layout.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        invalidate();
    }

    private int scrollRange() {
        return recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
    }

    private boolean canScroll() {
        return recyclerView != null && recyclerView.getAdapter() != null && scrollRange() > 0;
    }

    private float trackLength() {
        return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight);
    }

    private void updateThumbRect() {
        float fraction = Math.min(1f, Math.max(0f, recyclerView.computeVerticalScrollOffset() / (float) scrollRange()));
        float top = getPaddingTop() + fraction * trackLength();
        float right = getWidth() - getPaddingRight();
        thumbRect.set(right - thumbWidth, top, right, top + thumbHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!canScroll()) {
            return;
        }
        if (!dragging) {
            updateThumbRect();
        }
        float radius = thumbWidth / 2f;
        canvas.drawRoundRect(thumbRect, radius, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (!canScroll()) {
                    return false;
                }
                updateThumbRect();
                float y = event.getY();
                boolean onThumb = y >= thumbRect.top - touchSlop && y <= thumbRect.bottom + touchSlop
                        && event.getX() >= thumbRect.left - touchSlop * 2;
                if (!onThumb) {
                    return false;
                }
                dragging = true;
                dragOffsetY = y - thumbRect.top;
                recyclerView.stopScroll();
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveThumbTo(event.getY() - dragOffsetY);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setPressed(false);
                    invalidate();
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private void moveThumbTo(float thumbTop) {
        float track = trackLength();
        float top = Math.max(getPaddingTop(), Math.min(getPaddingTop() + track, thumbTop));
        thumbRect.offsetTo(thumbRect.left, top);
        float fraction = track <= 0 ? 0 : (top - getPaddingTop()) / track;
        int target = Math.round(fraction * scrollRange());
        int delta = target - recyclerView.computeVerticalScrollOffset();
        if (delta != 0) {
            recyclerView.scrollBy(0, delta);
        }
        invalidate();
    }
}
