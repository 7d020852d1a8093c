package com.welmerix.draw;

/**
 * Settings of the drawing pens: colour (and whether it was taken with the colour picker),
 * opacity 0..100, pen and text-pen size 0..100 mapped onto the width range in px, and the spacing
 * of stamped brushes.
 */
public class DrawConfigure {
    private int color = 0xFF000000;
    private boolean colorPicked;
    private int opacity = 100;
    private int minSize = 4;
    private int maxSize = 60;
    private int penSize = 20;
    private int textPenSize = 50;
    private int strokeSpacing = 4;
    private float spacingRatio = 0.3f;

    public DrawConfigure setColor(int color, boolean picked) {
        this.color = color;
        this.colorPicked = picked;
        return this;
    }

    public int getColor() {
        return color;
    }

    public boolean isColorPicked() {
        return colorPicked;
    }

    public DrawConfigure setOpacity(int opacity) {
        this.opacity = Math.max(0, Math.min(100, opacity));
        return this;
    }

    public int getOpacity() {
        return opacity;
    }

    /**
     * Alpha 0..255 of the opacity.
     */
    public int getAlpha() {
        return Math.round(opacity * 2.55f);
    }

    public DrawConfigure setMinSize(int minSize) {
        this.minSize = minSize;
        return this;
    }

    public DrawConfigure setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public DrawConfigure setPenSize(int penSize) {
        this.penSize = Math.max(0, Math.min(100, penSize));
        return this;
    }

    public int getPenSize() {
        return penSize;
    }

    public DrawConfigure setTextPenSize(int textPenSize) {
        this.textPenSize = Math.max(0, Math.min(100, textPenSize));
        return this;
    }

    public int getTextPenSize() {
        return textPenSize;
    }

    /**
     * Minimum distance in px between two points of a stroke.
     */
    public DrawConfigure setStrokeSpacing(int strokeSpacing) {
        this.strokeSpacing = strokeSpacing;
        return this;
    }

    public int getStrokeSpacing() {
        return strokeSpacing;
    }

    /**
     * Distance between two stamps of a brush, as a part of the brush size.
     */
    public DrawConfigure setSpacingRatio(float spacingRatio) {
        this.spacingRatio = spacingRatio;
        return this;
    }

    public float getSpacingRatio() {
        return spacingRatio;
    }

    public float getPenStrokeWidth() {
        return minSize + (maxSize - minSize) * penSize / 100f;
    }

    public float getTextPenStrokeWidth() {
        return minSize + (maxSize - minSize) * textPenSize / 100f;
    }
}
