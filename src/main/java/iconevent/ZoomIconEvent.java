/*
 * Forwards each move of a drag to the listener's zoom call, then ends it on release; taps do
 * nothing.
 */
package iconevent;

import com.welmerix.sticker.StickerIconEventListener;
import com.welmerix.sticker.StickerView;

/**
 * Drag: scales and rotates the current sticker about its centre.
 */
public class ZoomIconEvent extends IconEvent {

    public ZoomIconEvent(StickerIconEventListener listener) {
        super(listener);
    }

    @Override
    public void onActionMove(StickerView stickerView, float x, float y) {
        // Called for every move event, so the listener gets the running touch point.
        listener.onZoom(stickerView, x, y);
    }

    @Override
    public void onActionUp(StickerView stickerView, float x, float y) {
        // Closes the drag, so the listener can finish the change.
        listener.onTransformEnd(stickerView);
    }
}
