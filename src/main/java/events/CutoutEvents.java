package events;

import event.StickerUpdateEvent;

/**
 * The events the cutout posts on the app's bus.
 */
public class CutoutEvents {

    /**
     * Posted when a cut-out was saved as a custom sticker, so open sticker menus list it.
     */
    public static Object getSavedEvent() {
        return new StickerUpdateEvent();
    }
}
