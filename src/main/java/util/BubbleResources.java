package util;

import com.prisario.collagemaker.R;

/**
 * The speech bubbles a text sticker can sit in. Entry i shows {@code bubbleDrawables[i]} in the
 * bubble list and gives the sticker bubble type {@code bubbleTypes[i]}; type 0 is "no bubble"
 * (a plain rounded background). The same drawable is drawn behind the text for its type.
 */
public class BubbleResources {
    public static int[] bubbleDrawables = {
            R.drawable.bubble_none, R.drawable.bubble_oval, R.drawable.bubble_round,
            R.drawable.bubble_rect, R.drawable.bubble_ring};
    public static int[] bubbleTypes = {0, 1, 2, 3, 4};

    /**
     * The drawable of a bubble type, or 0 for type 0 and unknown types.
     */
    public static int getBubbleDrawable(int bubbleType) {
        if (bubbleType == 0) {
            return 0;
        }
        for (int i = 0; i < bubbleTypes.length; i++) {
            if (bubbleTypes[i] == bubbleType) {
                return bubbleDrawables[i];
            }
        }
        return 0;
    }
}
