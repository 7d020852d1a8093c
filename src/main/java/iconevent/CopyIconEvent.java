/*
 * Turns a tap on a sticker icon into the listener's copy call; presses, moves and releases keep
 * the empty defaults of IconEvent.
 */
package iconevent;

import com.welmerix.sticker.StickerIconEventListener;
import com.welmerix.sticker.StickerView;

/**
 * Tap: adds a copy of the current sticker.
 */
public class CopyIconEvent extends IconEvent {

    public CopyIconEvent(StickerIconEventListener listener) {
        super(listener);
    }

    @Override
    public void onActionClick(StickerView stickerView, float x, float y) {
        // The tap position is dropped; the listener gets only the view.
        listener.onCopy(stickerView);
    }
}
