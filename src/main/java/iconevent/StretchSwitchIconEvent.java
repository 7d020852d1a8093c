package iconevent;

import com.welmerix.sticker.StickerIconEventListener;
import com.welmerix.sticker.StickerView;

/**
 * Tap: turns stretching of the current bitmap sticker on or off.
 */
public class StretchSwitchIconEvent extends IconEvent {

    public StretchSwitchIconEvent(StickerIconEventListener listener) {
        super(listener);
    }

    @Override
    public void onActionClick(StickerView stickerView, float x, float y) {
        listener.onStretchSwitch(stickerView);
    }
}
