package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.photoeditor.ui.freestyle.OverlayContainer;

import panel.PanelHost;

/**
 * The fit menu's second level: a background panel shown over the first-level panels until back
 * closes it.
 */
public class BgTwoLevelMenu extends OverlayContainer implements PanelContainer {

    public BgTwoLevelMenu(ViewGroup container) {
        super(container);
    }

    @Override
    public void showPanel(PanelHost host, View panelView) {
        attachView(host, panelView);
    }

    /** Closes the shown panel; false when none is shown. */
    public boolean consumeBack() {
        return dismissTopView();
    }
}
