package iconevent;

import com.welmerix.sticker.StickerIconEventListener;
import com.welmerix.sticker.StickerView;

/**
 * Drag: stretches the current bitmap sticker by the dragged edge or corner.
 */
public class StretchIconEvent extends IconEvent {

    public StretchIconEvent(StickerIconEventListener listener) {
        super(listener);
    }

    @Override
    public void onActionMove(StickerView stickerView, float x, float y) {
        listener.onStretch(stickerView, x, y);
    }

    @Override
    public void onActionUp(StickerView stickerView, float x, float y) {
        listener.onTransformEnd(stickerView);
    }
}
