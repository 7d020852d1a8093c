package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the app wall in the home screen's drawer: there is no catalogue of other apps
 * here, so it stays an empty slot that only counts how often the drawer was opened.
 */
public class AppWallSidebarAnimLayout extends FrameLayout {
    private int openCount;

    public AppWallSidebarAnimLayout(Context context) {
        super(context);
    }

    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void incrementOpenCount() {
        openCount++;
    }
}
