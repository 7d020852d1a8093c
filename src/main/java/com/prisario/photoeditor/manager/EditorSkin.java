package com.prisario.photoeditor.manager;

/**
 * The editors' look: the colour scheme that marks the selected entry of a bar.
 */
public class EditorSkin {
    private final int colorScheme;

    public EditorSkin(int colorScheme) {
        this.colorScheme = colorScheme;
    }

    public int getColorScheme() {
        return colorScheme;
    }
}
