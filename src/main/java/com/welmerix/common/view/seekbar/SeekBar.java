/*
 * Implements a horizontal slider drawn on a plain View. The track rectangle is worked out in
 * onSizeChanged, and onDraw draws the track, then the thumb at the x for the current progress.
 * Touches turn x back into a progress value. progressToX and xToProgress are the two mappings
 * between progress and position, and both are mirrored in right-to-left layouts. Subclasses may
 * replace drawTrack and reuse drawFill, progressToX, the protected paints and the track rectangle.
 * A touch gesture reports start, changes and stop to the listener in that order.
 */
package com.welmerix.common.view.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.prisario.collagemaker.R;

import java.util.Arrays;

/**
 * Base of the app's slider views: a horizontal track with a round thumb. It keeps the progress
 * (0 to max), moves the thumb with the finger and reports to an {@link OnSeekBarChangeListener}.
 * <p>
 * XML: {@code android:max} (default 100), {@code android:progress}, {@code android:progressTint}
 * (filled part), {@code android:progressBackgroundTint} (track) and {@code android:thumbTint}.
 * A disabled bar is drawn faded and ignores touches. In right-to-left layouts the bar fills from
 * the right.
 */
public abstract class SeekBar extends View {
    /**
     * Attributes read from XML; the TypedArray follows a sorted copy of this array, so its entries
     * are found by attribute value, not by position here.
     */
    private static final int[] ATTRS = {android.R.attr.max, android.R.attr.progress,
            android.R.attr.progressTint, android.R.attr.progressBackgroundTint, android.R.attr.thumbTint};

    protected final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF trackRect = new RectF();
    private final RectF fillRect = new RectF();
    /**
     * Track thickness in pixels, 3 dp; the thumb radius below is 8 dp.
     */
    protected final float trackHeight;
    protected final float thumbRadius;

    private int max = 100;
    private int progress;
    /**
     * True between an ACTION_DOWN handled here and the matching UP or CANCEL.
     */
    private boolean tracking;
    private OnSeekBarChangeListener listener;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        trackHeight = 3 * density;
        thumbRadius = 8 * density;
        int progressColor = ContextCompat.getColor(context, R.color.seekbar_progress);
        int trackColor = ContextCompat.getColor(context, R.color.seekbar_track);
        int thumbColor = ContextCompat.getColor(context, R.color.seekbar_thumb);
        if (attrs != null) {
            // obtainStyledAttributes wants the attribute ids in ascending order; read by index.
            int[] sorted = ATTRS.clone();
            Arrays.sort(sorted);
            TypedArray a = context.obtainStyledAttributes(attrs, sorted, defStyleAttr, 0);
            // max is read before progress so that progress is clamped to the new max. max is at
            // least 1, which keeps the divisions by max in progressToX finite.
            max = Math.max(1, a.getInt(indexOf(sorted, android.R.attr.max), max));
            progress = clamp(a.getInt(indexOf(sorted, android.R.attr.progress), 0));
            progressColor = colorOf(a, indexOf(sorted, android.R.attr.progressTint), progressColor);
            trackColor = colorOf(a, indexOf(sorted, android.R.attr.progressBackgroundTint), trackColor);
            thumbColor = colorOf(a, indexOf(sorted, android.R.attr.thumbTint), thumbColor);
            a.recycle();
        }
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbBorderPaint.setColor(0x33000000);
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(density);
        setClickable(true);
    }

    private static int indexOf(int[] sorted, int attr) {
        // Position of attr in the sorted array, which is the index of its value in the TypedArray.
        return Arrays.binarySearch(sorted, attr);
    }

    private static int colorOf(TypedArray a, int index, int fallback) {
        ColorStateList list = a.getColorStateList(index);
        // An absent attribute gives a null list and keeps the colour from resources; a colour
        // state list contributes only its default colour.
        return list == null ? fallback : list.getDefaultColor();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Sets the progress (clamped to 0..max) and always reports it to the listener with
     * {@code fromUser} false, even when the value is unchanged, so labels bound to the listener
     * show the value that was set.
     */
    public void setProgress(int progress) {
        this.progress = clamp(progress);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, false);
        }
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(max, value));
    }

    protected boolean isRtl() {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * X of the thumb centre for a progress value.
     */
    protected float progressToX(int value) {
        // With max 100, value 25, track left 20 and width 200, this gives 20 + 0.25 * 200 = 70, or
        // 170 in right-to-left.
        float fraction = value / (float) max;
        if (isRtl()) {
            fraction = 1f - fraction;
        }
        return trackRect.left + fraction * trackRect.width();
    }

    private int xToProgress(float x) {
        float width = trackRect.width();
        // Touches left or right of the track clamp to 0 or max. With the same track, x 120 gives
        // fraction 0.5 and progress 50, rounded to the nearest step.
        float fraction = width <= 0 ? 0 : (x - trackRect.left) / width;
        fraction = Math.max(0f, Math.min(1f, fraction));
        if (isRtl()) {
            fraction = 1f - fraction;
        }
        return Math.round(fraction * max);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height asks for the thumb diameter plus 4 dp and the vertical padding; at density 2 that
        // is 32 + 8 = 40 px before padding.
        int wantedHeight = (int) Math.ceil(thumbRadius * 2 + 4 * getResources().getDisplayMetrics().density)
                + getPaddingTop() + getPaddingBottom();
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float centerY = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        // The track is inset by the thumb radius at both ends so the thumb is drawn whole at 0 and
        // at max. Math.max keeps the width at zero rather than negative when the view is too
        // narrow.
        float left = getPaddingLeft() + thumbRadius;
        float right = w - getPaddingRight() - thumbRadius;
        trackRect.set(left, centerY - trackHeight / 2f, Math.max(left, right), centerY + trackHeight / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = -1;
        if (!isEnabled()) {
            // A disabled bar is drawn into a layer at alpha 102 of 255, about 40 percent, which
            // fades the track and the thumb together.
            saved = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 102);
        }
        // The thumb is drawn after the track so that it covers the filled end.
        drawTrack(canvas);
        drawThumb(canvas, progressToX(progress), trackRect.centerY());
        if (saved >= 0) {
            canvas.restoreToCount(saved);
        }
    }

    /**
     * Draws the track and its filled part; the filled part runs from the start to the thumb.
     */
    protected void drawTrack(Canvas canvas) {
        float radius = trackRect.height() / 2f;
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);
        float thumbX = progressToX(progress);
        float start = isRtl() ? trackRect.right : trackRect.left;
        drawFill(canvas, start, thumbX);
    }

    /**
     * Fills the track between two x positions with the progress colour.
     */
    protected void drawFill(Canvas canvas, float fromX, float toX) {
        float radius = trackRect.height() / 2f;
        // Ordering the ends with min and max lets callers pass them either way, as the
        // right-to-left and middle-out fills do.
        fillRect.set(Math.min(fromX, toX), trackRect.top, Math.max(fromX, toX), trackRect.bottom);
        canvas.drawRoundRect(fillRect, radius, radius, progressPaint);
    }

    protected void drawThumb(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, thumbRadius, thumbPaint);
        canvas.drawCircle(x, y, thumbRadius, thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops a scrolling parent from taking over the drag once the finger is down
                    // on the bar.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                tracking = true;
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateFromUser(event.getX());
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    updateFromUser(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    // Only UP moves the thumb to the final x and counts as a click. CANCEL ends
                    // tracking where the thumb last was, and both report stop.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        updateFromUser(event.getX());
                        performClick();
                    }
                    tracking = false;
                    setPressed(false);
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void updateFromUser(float x) {
        int value = xToProgress(x);
        // Unlike setProgress, touches report only when the rounded value changes, so moves within
        // one step stay silent.
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, true);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws so the faded layer in onDraw appears or goes away at once.
        invalidate();
    }
}
