package events;

/**
 * Posted when the user picks a sticker; carries the path (file, asset or URL) of its image.
 */
public class StickerPathEvent {
    private final String path;

    public StickerPathEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
