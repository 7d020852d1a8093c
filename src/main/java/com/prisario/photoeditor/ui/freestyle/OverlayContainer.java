/*
 * Wraps a ViewGroup used for overlay panels: attachView adds a panel and shows the group, and
 * dismissTopView notifies the stored PanelHost, hides the group and removes its first child.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.view.ViewGroup;

import panel.PanelHost;

// Shows one overlay view in the container; dismissing it removes the view again.
public class OverlayContainer {
    public ViewGroup container;
    public PanelHost callback;

    public OverlayContainer(ViewGroup container) {
        this.container = container;
    }

    public void attachView(PanelHost callback, View view) {
        // Only the most recent callback is kept, and dismissal does not clear it.
        this.callback = callback;
        container.addView(view);
        container.setVisibility(View.VISIBLE);
    }

    public boolean dismissTopView() {
        View view = container.getChildAt(0);
        if (view != null) {
            if (callback != null) {
                callback.onBackPressed();
            }
            container.setVisibility(View.GONE);
            container.removeView(view);
            return true;
        }
        return false;
    }
}
