package operation;

import com.welmerix.sticker.TextSticker;

/**
 * One undo step of a text sticker edit: {@link #start()} records the sticker as it is before the
 * change and {@link #finish()} as it is after it.
 */
public class StickerOperation {
    private final TextSticker sticker;
    private TextSticker before;
    private TextSticker after;

    public StickerOperation(TextSticker sticker) {
        this.sticker = sticker;
    }

    public void start() {
        before = sticker == null ? null : (TextSticker) sticker.copy();
    }

    public void finish() {
        after = sticker == null ? null : (TextSticker) sticker.copy();
    }

    /**
     * True when the step was finished and the sticker was there to record.
     */
    public boolean isComplete() {
        return before != null && after != null;
    }
}
