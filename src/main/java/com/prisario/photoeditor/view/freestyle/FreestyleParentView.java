package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The collage area: background, photos, frame, stickers, drawing and guides stacked at one size.
 * The editor sizes it to the chosen ratio.
 */
public class FreestyleParentView extends FrameLayout {

    public FreestyleParentView(Context context) {
        this(context, null);
    }

    public FreestyleParentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreestyleParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The photo canvas among the children, or null.
     */
    public FreeStyleView getFreeStyleView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FreeStyleView) {
                return (FreeStyleView) child;
            }
        }
        return null;
    }
}
