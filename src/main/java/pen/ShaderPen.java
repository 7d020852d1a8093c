/*
 * Draws a stroke as one smoothed, round-capped path. Each call rebuilds the path and sets colour,
 * alpha, width, blur and shader on the shared paint from the DrawConfigure. A set texture paints
 * the stroke instead of the flat colour, and the configured alpha still applies.
 */
package pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import com.prisario.collagemaker.R;
import com.welmerix.draw.DrawConfigure;

import java.util.List;

/**
 * Colour pen: a smooth round stroke in the pen colour and opacity, or, once given a texture
 * (mosaic), painted with that texture.
 */
public class ShaderPen extends Pen {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Matrix shaderMatrix = new Matrix();
    private final RectF shaderRect = new RectF();
    private int shaderMode;
    private BitmapShader shader;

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

    /**
     * 0: a pixelated copy of the picture, 1: a blurred pixelated copy (both laid over the
     * picture's place), 2: a texture repeated over the view. Set before the texture.
     */
    public void setShaderMode(int shaderMode) {
        this.shaderMode = shaderMode;
    }

    public void setShaderBitmap(Bitmap bitmap) {
        // The tile mode is read from shaderMode here, so changing the mode afterwards has no
        // effect until the next texture; a null bitmap clears the texture and zeroes shaderRect.
        Shader.TileMode tile = shaderMode == 2 ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP;
        shader = bitmap == null ? null : new BitmapShader(bitmap, tile, tile);
        shaderRect.set(0, 0, bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
    }

    @Override
    public void draw(Canvas canvas, List<PointF> points, DrawConfigure configure) {
        if (points.isEmpty()) {
            return;
        }
        float width = getStrokeWidth(configure);
        paint.setAntiAlias(configure.isAntiAlias());
        // Blur radius grows as hardness falls: width 20 and hardness 0.5 give 20 × 0.5 / 2 = 5,
        // while hardness 1 gives 0; any radius under 1 pixel drops the mask filter.
        float soft = width * (1 - configure.getHardness()) / 2;
        paint.setMaskFilter(soft >= 1 ? new BlurMaskFilter(soft, BlurMaskFilter.Blur.NORMAL) : null);
        if (shader != null) {
            shaderMatrix.reset();
            // Fits the texture uniformly into the canvas and centres it: a 200×100 texture on a
            // 1000×1000 canvas is scaled by 5 to 1000×500 and shifted down 250. Otherwise the
            // reset identity matrix leaves the texture at native size from the canvas origin.
            if (shaderMode != 2 && configure.isAutoScale()) {
                shaderMatrix.setRectToRect(shaderRect, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), Matrix.ScaleToFit.CENTER);
            }
            shader.setLocalMatrix(shaderMatrix);
            // The pixelated copy keeps hard-edged cells.
            paint.setFilterBitmap(shaderMode != 0);
        }
        paint.setShader(shader);
        paint.setColor(configure.getColor());
        paint.setAlpha(configure.getAlpha());
        paint.setStrokeWidth(width);
        path.reset();
        PointF first = points.get(0);
        path.moveTo(first.x, first.y);
        // A path with only a moveTo draws nothing, so a 0.1-pixel segment gives the round cap
        // something to draw.
        if (points.size() == 1) {
            // A tap leaves a dot.
            path.lineTo(first.x + 0.1f, first.y);
        }
        for (int i = 1; i < points.size(); i++) {
            PointF previous = points.get(i - 1);
            PointF p = points.get(i);
            // Each previous point is the control point and the curve ends midway to the next
            // point, which rounds the corners; the path therefore stops at the midpoint of the
            // last two points.
            path.quadTo(previous.x, previous.y, (previous.x + p.x) / 2, (previous.y + p.y) / 2);
        }
        canvas.drawPath(path, paint);
    }
}
