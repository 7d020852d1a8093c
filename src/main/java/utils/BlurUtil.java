/*
 * Blurs a bitmap by running box averages over an int pixel array. blur copies or shrinks the
 * source into a working bitmap and reads its pixels. It then runs three rounds, each a horizontal
 * pass into a scratch buffer and a vertical pass back. The result goes into a mutable ARGB_8888
 * bitmap, which is scaled back to the source size when it was shrunk.
 */
package utils;

import android.graphics.Bitmap;

/**
 * Box-approximated Gaussian blur on the CPU (three box passes per axis). Large radii are done on
 * a scaled-down copy and scaled back, so the cost stays bounded.
 */
public class BlurUtil {
    /**
     * Largest radius blurred at full size; above it the image is first shrunk by the factor
     * MAX_DIRECT_RADIUS / radius.
     */
    private static final int MAX_DIRECT_RADIUS = 25;

    /**
     * A blurred copy of {@code src} at the same size; a radius below 1 gives an unblurred copy.
     * The source is left unchanged. A null source gives null.
     */
    public static Bitmap blur(Bitmap src, int radius) {
        if (src == null) {
            return null;
        }
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        if (radius < 1) {
            return src.copy(config, true);
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap work;
        int r = radius;
        // Example: radius 100 on a 400x300 source gives factor 0.25, a 100x75 working bitmap and r
        // of 25; the result is scaled back to 400x300.
        if (radius > MAX_DIRECT_RADIUS) {
            float factor = (float) MAX_DIRECT_RADIUS / radius;
            int w = Math.max(1, Math.round(width * factor));
            int h = Math.max(1, Math.round(height * factor));
            work = Bitmap.createScaledBitmap(src, w, h, true);
            // createScaledBitmap can return the source itself, whose pixels must stay unchanged,
            // so a copy is taken instead.
            if (work == src) {
                work = src.copy(config, true);
            }
            r = MAX_DIRECT_RADIUS;
        } else {
            work = src.copy(config, true);
        }
        int w = work.getWidth();
        int h = work.getHeight();
        int[] pixels = new int[w * h];
        work.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        // three box blurs with radius r/2 approximate a Gaussian of radius r
        int box = Math.max(1, r / 2);
        // Each round goes from pixels to buffer and back, so the finished image is in pixels after
        // the loop; with r of 25, box is 12 and each window spans 25 pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlurHorizontal(pixels, buffer, w, h, box);
            boxBlurVertical(buffer, pixels, w, h, box);
        }
        Bitmap out = work.isMutable() && work.getConfig() == config ? work : work.copy(config, true);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        if (w != width || h != height) {
            Bitmap scaled = Bitmap.createScaledBitmap(out, width, height, true);
            // The small bitmap is recycled only when scaling produced a separate one, because
            // otherwise it is the returned result.
            if (scaled != out) {
                out.recycle();
            }
            out = scaled;
        }
        return out;
    }

    /**
     * Running mean along each row. The first window sums 2r+1 clamped pixels around x = 0, and
     * each step writes the per-channel average, then drops x - r and adds x + r + 1. Example with
     * r = 2: the first window reads indices 0,0,0,1,2, so the edge pixel counts three times.
     */
    private static void boxBlurHorizontal(int[] in, int[] out, int w, int h, int r) {
        int div = r * 2 + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + clamp(i, w)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[row + x] = (int) ((a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div));
                int pOut = in[row + clamp(x - r, w)];
                int pIn = in[row + clamp(x + r + 1, w)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    /**
     * Same running mean as the horizontal pass, walking down each column with a stride of w.
     */
    private static void boxBlurVertical(int[] in, int[] out, int w, int h, int r) {
        int div = r * 2 + 1;
        for (int x = 0; x < w; x++) {
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[clamp(i, h) * w + x];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int y = 0; y < h; y++) {
                out[y * w + x] = (int) ((a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div));
                int pOut = in[clamp(y - r, h) * w + x];
                int pIn = in[clamp(y + r + 1, h) * w + x];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    /**
     * Pins an index into 0..size-1, repeating the edge pixel for windows that run past either end,
     * even when r exceeds the image size.
     */
    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }
}
