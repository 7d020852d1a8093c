package pen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.welmerix.draw.DrawConfigure;

import java.util.List;

/**
 * A drawing tool: draws a stroke (the finger's points, in view px) with the drawing settings.
 */
public abstract class Pen {
    protected final Context context;

    protected Pen(Context context) {
        this.context = context;
    }

    /**
     * Icon shown in the pen list.
     */
    public abstract int getIconRes();

    /**
     * Draws the whole stroke onto the canvas.
     */
    public abstract void draw(Canvas canvas, List<PointF> points, DrawConfigure configure);

    /**
     * The width in px this pen draws with.
     */
    public float getStrokeWidth(DrawConfigure configure) {
        return configure.getPenStrokeWidth();
    }
}
