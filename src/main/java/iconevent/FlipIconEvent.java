/*
 * Turns a tap on a flip icon into the listener's flip call, carrying the axis the event was built
 * with.
 */
package iconevent;

import com.welmerix.sticker.StickerIconEventListener;
import com.welmerix.sticker.StickerView;

/**
 * Tap: flips the current sticker, horizontally (direction 0) or vertically (1).
 */
public class FlipIconEvent extends IconEvent {
    /**
     * Fixed at construction and passed on unchanged; nothing here checks that it is 0 or 1.
     */
    private final int direction;

    public FlipIconEvent(int direction, StickerIconEventListener listener) {
        super(listener);
        this.direction = direction;
    }

    @Override
    public void onActionClick(StickerView stickerView, float x, float y) {
        // The tap position is dropped.
        listener.onFlip(stickerView, direction);
    }
}
