package com.prisario.photoeditor.manager;

/**
 * Called once {@link AccountManager#init} has set the editor library up.
 */
public interface OnInitListener {
    void onInit();
}
