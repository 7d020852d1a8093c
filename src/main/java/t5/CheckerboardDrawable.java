package t5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.lb.library.DensityUtils;

/**
 * The grey-and-white checkerboard that shows where an image is transparent.
 */
public class CheckerboardDrawable extends Drawable {
    private static final int LIGHT = 0xFFFFFFFF;
    private static final int DARK = 0xFFD9D9D9;

    private final Paint paint = new Paint();
    private final int cellSize;

    public CheckerboardDrawable(Context context) {
        cellSize = Math.max(1, DensityUtils.dp2px(context, 8));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.clipRect(bounds);
        paint.setColor(LIGHT);
        canvas.drawRect(bounds, paint);
        paint.setColor(DARK);
        for (int top = bounds.top, row = 0; top < bounds.bottom; top += cellSize, row++) {
            for (int left = bounds.left + (row % 2) * cellSize; left < bounds.right; left += cellSize * 2) {
                canvas.drawRect(left, top, left + cellSize, top + cellSize, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
