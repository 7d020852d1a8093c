/*
 * Draws a stroke by stamping the brush bitmap at evenly spaced points along the polyline of touch
 * points. The first stamp sits on the first point. Each later stamp comes one step further along
 * the path, and the leftover distance carries across segment joints, so spacing stays even around
 * corners. Every stamp is size px wide, keeps the bitmap's aspect ratio and uses the configured
 * alpha.
 */
package pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.prisario.collagemaker.R;
import com.welmerix.draw.DrawConfigure;

import java.util.List;

/**
 * Stamps its brush image along the stroke, the stamps one brush size times the spacing ratio
 * apart.
 */
public class BitmapPen extends Pen {
    private PenBitmap penBitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();

    public BitmapPen(Context context) {
        super(context);
    }

    public PenBitmap getPenBitmap() {
        return penBitmap;
    }

    public void setPenBitmap(PenBitmap penBitmap) {
        this.penBitmap = penBitmap;
    }

    @Override
    public int getIconRes() {
        return R.drawable.pen_bitmap;
    }

    @Override
    public void draw(Canvas canvas, List<PointF> points, DrawConfigure configure) {
        // An empty stroke or a pen without a brush draws nothing.
        if (penBitmap == null || points.isEmpty()) {
            return;
        }
        Bitmap bitmap = penBitmap.getBitmap(context);
        if (bitmap == null) {
            return;
        }
        float size = getStrokeWidth(configure);
        // For example, size 20 and ratio 0.5 give a step of 30. A ratio of 0 or less is raised to
        // 0.1, which gives 22. The floor of 1 keeps the loop finite when the size is 0.
        float step = Math.max(1f, size * Math.max(configure.getSpacingRatio(), 0.1f) + size);
        paint.setAlpha(configure.getAlpha());
        PointF last = points.get(0);
        stamp(canvas, bitmap, last.x, last.y, size);
        float carried = 0;
        for (int i = 1; i < points.size(); i++) {
            PointF p = points.get(i);
            float dx = p.x - last.x;
            float dy = p.y - last.y;
            float length = (float) Math.hypot(dx, dy);
            float d = step - carried;
            while (d <= length) {
                stamp(canvas, bitmap, last.x + dx * d / length, last.y + dy * d / length, size);
                d += step;
            }
            // This is how far the last stamp lies behind the segment's end, always less than step.
            // For example, with step 30 and a 50 px segment, a stamp lands at 30, carried becomes
            // 20, and the next segment's first stamp comes 10 px in. A zero-length segment skips
            // the loop, so it never divides by zero.
            carried = length - (d - step);
            last = p;
        }
    }

    private void stamp(Canvas canvas, Bitmap bitmap, float x, float y, float size) {
        // The height follows the bitmap's aspect ratio and the rectangle is centred on the point.
        float h = size * bitmap.getHeight() / bitmap.getWidth();
        rect.set(x - size / 2, y - h / 2, x + size / 2, y + h / 2);
        canvas.drawBitmap(bitmap, null, rect, paint);
    }
}
