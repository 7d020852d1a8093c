/*
 * Draws a light veil over the whole canvas only while started. start and stop flip one flag and
 * call invalidateSelf, so the host redraws and shows or clears the veil.
 */
package loading;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder of a picture that is loading: a light veil while started, nothing once stopped.
 */
public class LoadingDrawable extends Drawable implements Animatable {
    private boolean running;

    @Override
    public void start() {
        running = true;
        // Without invalidating, the veil would stay as last drawn until something else asks for a
        // redraw.
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        if (running) {
            canvas.drawColor(0x33FFFFFF);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // The veil lets the picture below show through.
        return PixelFormat.TRANSLUCENT;
    }
}
