package iconevent;

import com.welmerix.sticker.StickerIconEventListener;
import com.welmerix.sticker.StickerView;

/**
 * Tap: opens text editing for the current text sticker.
 */
public class EditIconEvent extends IconEvent {

    public EditIconEvent(StickerIconEventListener listener) {
        super(listener);
    }

    @Override
    public void onActionClick(StickerView stickerView, float x, float y) {
        listener.onEdit(stickerView);
    }
}
