/*
 * Turns each icon request into a call on the StickerView it is passed, nearly always acting on
 * that view's current sticker. The handler itself holds no sticker state, so the view's selection
 * at the moment of the touch decides what is affected. Edits and the end of a transform go on to
 * the view's own StickerViewListener when one is set.
 */
package com.welmerix.sticker;

import android.app.Activity;
import android.content.Context;

import stickermodel.Sticker;
import u5.AdHelper;

/**
 * The default icon actions: each one works on the view's current sticker through StickerView's
 * own methods. A copy is refused once the view holds {@link StickerView#MAX_STICKER_COUNT} text
 * and image stickers, as adding one is.
 */
public class StickerIconEventHandler implements StickerIconEventListener {
    /**
     * Used only to show the limit dialog in onCopy, and only when it is an Activity.
     */
    private final Context context;

    public StickerIconEventHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onDelete(StickerView stickerView) {
        // Unlike onCopy and onZoom, there is no null check here; the current sticker is handed to
        // remove as it is.
        stickerView.remove(stickerView.getCurrentSticker());
    }

    @Override
    public void onCopy(StickerView stickerView) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) {
            return;
        }
        // Any sticker that is not a BitmapSticker is checked against the limit. With a count equal
        // to MAX_STICKER_COUNT the copy is refused, since the test is >=.
        if (!(sticker instanceof BitmapSticker) && stickerView.getStickerCount() >= StickerView.MAX_STICKER_COUNT) {
            // With a context that is not an Activity, the refusal is silent.
            if (context instanceof Activity) {
                AdHelper.showLimitDialog((Activity) context);
            }
            return;
        }
        stickerView.addCopySticker(sticker.copy());
    }

    @Override
    public void onFlip(StickerView stickerView, int direction) {
        stickerView.flip(stickerView.getCurrentSticker(), direction);
    }

    @Override
    public void onEdit(StickerView stickerView) {
        Sticker sticker = stickerView.getCurrentSticker();
        // Only text stickers are edited. A missing listener or a non-text selection makes the tap
        // do nothing.
        if (sticker instanceof TextSticker && stickerView.getStickerViewListener() != null) {
            stickerView.getStickerViewListener().onTextStickerEdit(sticker);
        }
    }

    @Override
    public void onZoom(StickerView stickerView, float x, float y) {
        // Zoom is skipped when nothing is selected. Stretch and text adjust below forward the
        // point without that check.
        if (stickerView.getCurrentSticker() != null) {
            stickerView.onZooming(x, y);
        }
    }

    @Override
    public void onStretch(StickerView stickerView, float x, float y) {
        stickerView.onStretching(x, y);
    }

    @Override
    public void onStretchSwitch(StickerView stickerView) {
        stickerView.onStretchSwitch();
    }

    @Override
    public void onTextAdjust(StickerView stickerView, float x, float y) {
        stickerView.onTextAdjusting(x, y);
    }

    @Override
    public void onTransformEnd(StickerView stickerView) {
        Sticker sticker = stickerView.getCurrentSticker();
        // Nothing is reported when no sticker is selected or no listener is set.
        if (sticker != null && stickerView.getStickerViewListener() != null) {
            stickerView.getStickerViewListener().onStickerTransformed(sticker);
        }
    }
}
