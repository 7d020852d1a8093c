package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.photoeditor.view.collage.CollageBgView;

/**
 * The freestyle background: a colour, gradient, pattern, picture or blurred picture behind the
 * photos.
 */
public class FreestyleBgView extends CollageBgView {

    public FreestyleBgView(Context context) {
        super(context);
    }

    public FreestyleBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreestyleBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
