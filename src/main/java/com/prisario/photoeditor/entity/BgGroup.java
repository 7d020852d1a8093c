package com.prisario.photoeditor.entity;

/**
 * A fixed entry of the background list. Its resources index says what it does: -2 colour picker,
 * -5 white, -6 black, -7 colour panel, -8 gradient panel, -9 pattern panel.
 */
public class BgGroup {
    private final int resourcesIndex;
    private final int iconRes;
    private final int nameRes;

    public BgGroup(int resourcesIndex, int iconRes, int nameRes) {
        this.resourcesIndex = resourcesIndex;
        this.iconRes = iconRes;
        this.nameRes = nameRes;
    }

    public int getResourcesIndex() {
        return resourcesIndex;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }
}
