package com.welmerix.sticker.entity;

import com.prisario.photoeditor.utils.color.ColorEntity;

/**
 * A text style preset or a bubble choice for a text sticker. A bubble choice has a bubble index
 * (into {@code util.BubbleResources}); a style preset has bubble index -1, a preview image and the
 * colours and sizes it sets. A null colour leaves that part of the sticker as it is.
 */
public class TextConfig {
    private final String previewIcon;
    private final int bubbleIndex;
    private ColorEntity textColor;
    private ColorEntity bgColor;
    private ColorEntity borderColor;
    private ColorEntity shadowColor;
    private int borderWidth;
    private int shadowAlpha = 100;
    private int shadowAngle;
    private int bgAlpha = 100;

    /**
     * A bubble choice.
     */
    public TextConfig(int bubbleIndex) {
        this.previewIcon = null;
        this.bubbleIndex = bubbleIndex;
    }

    /**
     * A style preset shown by its preview image (a path or URI Glide can load).
     */
    public TextConfig(String previewIcon) {
        this.previewIcon = previewIcon;
        this.bubbleIndex = -1;
    }

    public String getPreviewIcon() {
        return previewIcon;
    }

    public int getBubbleIndex() {
        return bubbleIndex;
    }

    public boolean isBubble() {
        return bubbleIndex >= 0;
    }

    public ColorEntity getTextColor() {
        return textColor;
    }

    public void setTextColor(ColorEntity textColor) {
        this.textColor = textColor;
    }

    public ColorEntity getBgColor() {
        return bgColor;
    }

    public void setBgColor(ColorEntity bgColor, int bgAlpha) {
        this.bgColor = bgColor;
        this.bgAlpha = bgAlpha;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public ColorEntity getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorder(ColorEntity borderColor, int borderWidth) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    public ColorEntity getShadowColor() {
        return shadowColor;
    }

    public int getShadowAlpha() {
        return shadowAlpha;
    }

    public int getShadowAngle() {
        return shadowAngle;
    }

    public void setShadow(ColorEntity shadowColor, int shadowAlpha, int shadowAngle) {
        this.shadowColor = shadowColor;
        this.shadowAlpha = shadowAlpha;
        this.shadowAngle = shadowAngle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TextConfig)) {
            return false;
        }
        TextConfig other = (TextConfig) o;
        return bubbleIndex == other.bubbleIndex
                && (previewIcon == null ? other.previewIcon == null : previewIcon.equals(other.previewIcon));
    }

    @Override
    public int hashCode() {
        return bubbleIndex * 31 + (previewIcon == null ? 0 : previewIcon.hashCode());
    }
}
