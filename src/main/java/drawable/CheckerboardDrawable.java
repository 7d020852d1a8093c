/*
 * Fills its bounds with square cells of two alternating greys, light in the top-left cell; the
 * pattern is built in draw, so it follows any change of bounds.
 */
package drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The grey checkerboard that stands for transparent pixels, in a light or a dark style.
 */
public class CheckerboardDrawable extends Drawable {
    private final Paint paint = new Paint();
    private final int cell;
    private final int light, dark;

    public CheckerboardDrawable(Context context) {
        this(context, false);
    }

    public CheckerboardDrawable(Context context, boolean blackStyle) {
        // Cells are 8 dp wide, e.g. 16 px at density 2.
        cell = Math.round(8 * context.getResources().getDisplayMetrics().density);
        light = blackStyle ? 0xFF3C3C3C : 0xFFFFFFFF;
        dark = blackStyle ? 0xFF2A2A2A : 0xFFD9D9D9;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.save();
        canvas.clipRect(b);
        // The parity of row plus column picks the colour; the last row and column may reach past
        // the bounds, and clipRect cuts them off.
        for (int y = b.top, row = 0; y < b.bottom; y += cell, row++) {
            for (int x = b.left, col = 0; x < b.right; x += cell, col++) {
                paint.setColor((row + col) % 2 == 0 ? light : dark);
                canvas.drawRect(x, y, x + cell, y + cell, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Both cell colours have full alpha, so the drawable reports that it covers its bounds
        // fully.
        return PixelFormat.OPAQUE;
    }
}
