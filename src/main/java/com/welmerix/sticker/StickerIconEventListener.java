package com.welmerix.sticker;

/**
 * Receives what the icons on the selected sticker ask for. Every call gets the
 * {@link StickerView} whose icon was touched; drags also get the current touch point in view
 * coordinates.
 */
public interface StickerIconEventListener {

    void onDelete(StickerView stickerView);

    void onCopy(StickerView stickerView);

    void onFlip(StickerView stickerView, int direction);

    void onEdit(StickerView stickerView);

    void onZoom(StickerView stickerView, float x, float y);

    void onStretch(StickerView stickerView, float x, float y);

    void onStretchSwitch(StickerView stickerView);

    void onTextAdjust(StickerView stickerView, float x, float y);

    /**
     * A drag on a zoom, stretch or text-width icon has ended.
     */
    void onTransformEnd(StickerView stickerView);
}
