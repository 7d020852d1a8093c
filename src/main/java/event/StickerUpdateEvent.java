package event;

/**
 * Posted when the sticker catalogue or the saved stickers have changed.
 */
public class StickerUpdateEvent {
}
