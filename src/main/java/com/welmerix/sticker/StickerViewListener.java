package com.welmerix.sticker;

import stickermodel.Sticker;

/**
 * Callbacks of a {@link StickerView}. All methods are empty; override the ones needed.
 */
public class StickerViewListener {

    public StickerViewListener() {
    }

    public void onStickerAdded(Sticker sticker) {
    }

    public void onStickerFlipStart(Sticker sticker) {
    }

    public void onStickerFlipped(Sticker sticker) {
    }

    /**
     * Called before the sticker leaves the view's list.
     */
    public void onStickerRemoved(Sticker sticker) {
    }

    /**
     * A text sticker was double-tapped or its edit icon tapped.
     */
    public void onTextStickerEdit(Sticker sticker) {
    }

    public void onStickerSelected(Sticker sticker) {
    }

    public void onStickerUnselected() {
    }

    public void onStickerTransformed(Sticker sticker) {
    }

    public void onStickerTouchUp(Sticker sticker) {
    }

    public void onStickerEmpty() {
    }
}
