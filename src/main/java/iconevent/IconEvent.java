package iconevent;

import com.welmerix.sticker.StickerIconEventListener;
import com.welmerix.sticker.StickerView;

/**
 * What a sticker icon does when it is touched. The icon forwards its touches here, and each event
 * turns them into one call on its {@link StickerIconEventListener}.
 */
public abstract class IconEvent {
    protected StickerIconEventListener listener;

    protected IconEvent(StickerIconEventListener listener) {
        this.listener = listener;
    }

    public void setListener(StickerIconEventListener listener) {
        this.listener = listener;
    }

    public void onActionDown(StickerView stickerView, float x, float y) {
    }

    public void onActionMove(StickerView stickerView, float x, float y) {
    }

    public void onActionUp(StickerView stickerView, float x, float y) {
    }

    public void onActionClick(StickerView stickerView, float x, float y) {
    }
}
