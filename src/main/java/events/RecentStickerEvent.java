package events;

/**
 * Posted when the list of recently used stickers has changed.
 */
public class RecentStickerEvent {
}
