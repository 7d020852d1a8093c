package e5;

import event.StickerUpdateEvent;

/**
 * Events that parts of the editor post after they change shared data.
 */
public class ContextHolder {

    /**
     * The event to post after a custom sticker has been saved: the sticker lists reload so the
     * new sticker shows.
     */
    public static Object getSavedEvent() {
        return new StickerUpdateEvent();
    }
}
