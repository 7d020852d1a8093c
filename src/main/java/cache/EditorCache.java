package cache;

import frame.FrameBeanHelper;

/**
 * Pictures the editor's frame and poster page decode (the frames' images); freed when the page
 * closes.
 */
public class EditorCache {

    public static void release() {
        FrameBeanHelper.clearCache();
    }
}
