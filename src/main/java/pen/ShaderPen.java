package pen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.prisario.collagemaker.R;
import com.welmerix.draw.DrawConfigure;

import java.util.List;

import l7.Pen;

/**
 * Colour pen: a smooth round stroke in the pen colour and opacity.
 */
public class ShaderPen extends Pen {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ShaderPen(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public int getIconRes() {
        return R.drawable.pen_color;
    }

    protected Paint getPaint() {
        return paint;
    }

    @Override
    public void draw(Canvas canvas, List<PointF> points, DrawConfigure configure) {
        if (points.isEmpty()) {
            return;
        }
        paint.setColor(configure.getColor());
        paint.setAlpha(configure.getAlpha());
        paint.setStrokeWidth(getStrokeWidth(configure));
        path.reset();
        PointF first = points.get(0);
        path.moveTo(first.x, first.y);
        if (points.size() == 1) {
            // A tap leaves a dot.
            path.lineTo(first.x + 0.1f, first.y);
        }
        for (int i = 1; i < points.size(); i++) {
            PointF previous = points.get(i - 1);
            PointF p = points.get(i);
            path.quadTo(previous.x, previous.y, (previous.x + p.x) / 2, (previous.y + p.y) / 2);
        }
        canvas.drawPath(path, paint);
    }
}
