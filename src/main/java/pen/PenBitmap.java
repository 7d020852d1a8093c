/*
 * Holds a brush image by drawable resource id, decoding it on the first request and reusing that
 * bitmap afterward; two instances with the same id are equal.
 */
package pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A brush image stamped along the strokes of a {@link BitmapPen}.
 */
public class PenBitmap {
    private final int drawableRes;
    private Bitmap bitmap;

    public PenBitmap(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    /**
     * Synchronized so that two threads asking at once decode the image only once; the Context is
     * used only on that first call.
     */
    public synchronized Bitmap getBitmap(Context context) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        }
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PenBitmap && ((PenBitmap) o).drawableRes == drawableRes;
    }

    @Override
    public int hashCode() {
        return drawableRes;
    }
}
