package com.welmerix.draw;

/**
 * Settings of the drawing pens: colour (and whether it was taken with the colour picker),
 * opacity 0..100, pen and text-pen size 0..max progress mapped onto the width range in px, and the
 * spacing of stamped brushes. The mosaic screen names the same settings by width and progress
 * (shader = pen) and gives the eraser a size of its own, and the hardness of the stroke edges.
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
    private int maxProgress = 100;
    /** -1: the eraser uses the pen size. */
    private int eraserProgress = -1;
    private float hardness = 1f;
    private boolean autoScale;
    private boolean antiAlias = true;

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
        this.penSize = Math.max(0, Math.min(maxProgress, penSize));
        return this;
    }

    public int getPenSize() {
        return penSize;
    }

    public DrawConfigure setTextPenSize(int textPenSize) {
        this.textPenSize = Math.max(0, Math.min(maxProgress, textPenSize));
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
        return widthOf(penSize);
    }

    public float getTextPenStrokeWidth() {
        return widthOf(textPenSize);
    }

    private float widthOf(int progress) {
        return minSize + (maxSize - minSize) * progress / (float) maxProgress;
    }

    /**
     * The mosaic screen's name of the stroke spacing.
     */
    public DrawConfigure setBaseWidth(int baseWidth) {
        return setStrokeSpacing(baseWidth);
    }

    public DrawConfigure setMaxProgress(int maxProgress) {
        this.maxProgress = Math.max(1, maxProgress);
        return this;
    }

    public DrawConfigure setMinWidth(int minWidth) {
        return setMinSize(minWidth);
    }

    public DrawConfigure setMaxWidth(int maxWidth) {
        return setMaxSize(maxWidth);
    }

    public DrawConfigure setShaderProgress(int progress) {
        return setPenSize(progress);
    }

    public int getShaderProgress() {
        return penSize;
    }

    public float getShaderWidth() {
        return getPenStrokeWidth();
    }

    public DrawConfigure setEraserProgress(int progress) {
        this.eraserProgress = Math.max(0, Math.min(maxProgress, progress));
        return this;
    }

    public int getEraserProgress() {
        return eraserProgress < 0 ? penSize : eraserProgress;
    }

    public float getEraserWidth() {
        return widthOf(getEraserProgress());
    }

    /**
     * Hardness of the stroke edges, 1 sharp to 0 soft (shader and eraser pens).
     */
    public DrawConfigure setHardness(float hardness) {
        this.hardness = Math.max(0f, Math.min(1f, hardness));
        return this;
    }

    public float getHardness() {
        return hardness;
    }

    /**
     * True: a texture made from the picture is scaled onto the picture's place in the view.
     */
    public DrawConfigure setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
        return this;
    }

    public boolean isAutoScale() {
        return autoScale;
    }

    public DrawConfigure setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
        return this;
    }

    public boolean isAntiAlias() {
        return antiAlias;
    }
}
