package com.prisario.photoeditor.ui.multifit;

import android.view.View;

import panel.PanelHost;

/**
 * Where a second-level panel of the fit menu is shown; the host is told when back closes it.
 */
public interface PanelContainer {
    void showPanel(PanelHost host, View panelView);
}
