package com.prisario.photoeditor.view.collage;

/**
 * The collage setting of the layout menu's panel: rounded photo corners, on or off, and their
 * radius (0 to 100, a share of half the shorter side of each photo cell).
 */
public class CollageSettings {
    public static boolean enabled;
    public static int value = 30;
}
