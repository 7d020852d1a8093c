package com.prisario.photoeditor.ui.freestyle;

/**
 * The background list a background panel belongs to: told which entry (its resources index) an
 * accepted panel choice stands for.
 */
public interface BgSelection {
    void setSelectedIndex(int selectedIndex);
}
