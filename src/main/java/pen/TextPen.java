/*
 * Lays a repeated phrase along the polyline of the stroke points. It sums the segment lengths,
 * repeats the phrase until its measured width reaches that length, and draws it on the path at the
 * text-pen size.
 */
package pen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.prisario.collagemaker.R;
import com.welmerix.draw.DrawConfigure;

import java.util.List;

/**
 * Text pen: writes a phrase again and again along the stroke, in the pen colour, the text height
 * being the text-pen size.
 */
public class TextPen extends Pen {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final String text;

    public TextPen(Context context) {
        super(context);
        // The trailing space separates the copies when the phrase is repeated.
        text = context.getString(R.string.draw_text_pen_phrase) + " ";
    }

    @Override
    public int getIconRes() {
        return R.drawable.pen_text;
    }

    @Override
    public float getStrokeWidth(DrawConfigure configure) {
        return configure.getTextPenStrokeWidth();
    }

    @Override
    public void draw(Canvas canvas, List<PointF> points, DrawConfigure configure) {
        // A single point gives no direction to write along, so fewer than two points draw nothing.
        if (points.size() < 2) {
            return;
        }
        path.reset();
        path.moveTo(points.get(0).x, points.get(0).y);
        float length = 0;
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
            // For example, points (0,0), (3,4), (3,10) give 5 + 6 = 11.
            length += (float) Math.hypot(points.get(i).x - points.get(i - 1).x, points.get(i).y - points.get(i - 1).y);
        }
        paint.setColor(configure.getColor());
        paint.setAlpha(configure.getAlpha());
        paint.setTextSize(getStrokeWidth(configure));
        StringBuilder builder = new StringBuilder(text);
        // The 4096-character cap bounds the loop on very long strokes.
        while (paint.measureText(builder.toString()) < length && builder.length() < 4096) {
            builder.append(text);
        }
        // A positive vertical offset of a third of the text size moves the text below the line of
        // the path.
        canvas.drawTextOnPath(builder.toString(), path, 0, getStrokeWidth(configure) / 3, paint);
    }
}
