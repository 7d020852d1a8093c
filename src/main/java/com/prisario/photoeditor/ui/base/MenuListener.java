package com.prisario.photoeditor.ui.base;

/**
 * Told by {@link MenuManager} when a menu has been shown or hidden.
 */
public interface MenuListener {
    void onMenuShow(BaseMenu menu);

    void onMenuHide(BaseMenu menu);
}
