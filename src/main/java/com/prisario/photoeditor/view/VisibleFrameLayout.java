package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A FrameLayout that reports when it is shown or hidden, whether its own visibility changed or
 * that of a view it sits in.
 */
public class VisibleFrameLayout extends FrameLayout {

    /**
     * Told the new visibility ({@link View#VISIBLE}, {@link View#INVISIBLE} or {@link View#GONE}).
     */
    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }

    private OnVisibilityChangedListener visibilityChangedListener;

    public VisibleFrameLayout(@NonNull Context context) {
        super(context);
    }

    public VisibleFrameLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisibleFrameLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.visibilityChangedListener = listener;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityChangedListener != null) {
            // an ancestor's change matters only while this view itself is visible
            int own = getVisibility();
            visibilityChangedListener.onVisibilityChanged(own != View.VISIBLE ? own : visibility);
        }
    }
}
