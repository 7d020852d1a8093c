/*
 * Forwards each move of a drag to the listener's text adjustment, then ends it on release; taps do
 * nothing.
 */
package iconevent;

import com.welmerix.sticker.StickerIconEventListener;
import com.welmerix.sticker.StickerView;

/**
 * Drag: changes the line width of the current text sticker.
 */
public class TextAdjustIconEvent extends IconEvent {

    public TextAdjustIconEvent(StickerIconEventListener listener) {
        super(listener);
    }

    @Override
    public void onActionMove(StickerView stickerView, float x, float y) {
        // Called for every move event, so the listener gets the running touch point.
        listener.onTextAdjust(stickerView, x, y);
    }

    @Override
    public void onActionUp(StickerView stickerView, float x, float y) {
        // Closes the drag, so the listener can finish the change.
        listener.onTransformEnd(stickerView);
    }
}
