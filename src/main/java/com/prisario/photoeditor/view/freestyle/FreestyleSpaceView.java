package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The free space the collage area is centred in. A touch on it outside the collage deselects the
 * selected photo; the touch itself is left to the screen.
 */
public class FreestyleSpaceView extends FrameLayout {
    private FreestyleParentView parentView;

    public FreestyleSpaceView(Context context) {
        this(context, null);
    }

    public FreestyleSpaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreestyleSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindView(FreestyleParentView parentView) {
        this.parentView = parentView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parentView != null) {
            FreeStyleView freeStyleView = parentView.getFreeStyleView();
            if (freeStyleView != null) {
                freeStyleView.cancelSelect();
            }
        }
        return false;
    }
}
