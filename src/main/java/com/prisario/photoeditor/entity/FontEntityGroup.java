package com.prisario.photoeditor.entity;

import java.util.List;

/**
 * A named group of online fonts (one tab of the font shop), usually one per language.
 */
public class FontEntityGroup {
    private final String name;
    private final List<FontEntity> fonts;

    public FontEntityGroup(String name, List<FontEntity> fonts) {
        this.name = name;
        this.fonts = fonts;
    }

    public String getName() {
        return name;
    }

    public List<FontEntity> getFonts() {
        return fonts;
    }
}
