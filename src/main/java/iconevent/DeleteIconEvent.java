/*
 * Turns a tap on a sticker icon into the listener's delete call; presses, moves and releases keep
 * the empty defaults of IconEvent.
 */
package iconevent;

import com.welmerix.sticker.StickerIconEventListener;
import com.welmerix.sticker.StickerView;

/**
 * Tap: deletes the current sticker.
 */
public class DeleteIconEvent extends IconEvent {

    public DeleteIconEvent(StickerIconEventListener listener) {
        super(listener);
    }

    @Override
    public void onActionClick(StickerView stickerView, float x, float y) {
        // The tap position is dropped; the listener gets only the view.
        listener.onDelete(stickerView);
    }
}
