package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A poster: the photo filling the view (centre-cropped) with the template's picture over it.
 */
public class PosterView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap photo;
    private Bitmap overlay;

    public PosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The photo and the template's picture (null: the photo alone). */
    public void setBitmaps(Bitmap photo, Bitmap overlay) {
        this.photo = photo;
        this.overlay = overlay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPoster(canvas, getWidth(), getHeight());
    }

    private void drawPoster(Canvas canvas, int width, int height) {
        if (photo == null) {
            return;
        }
        float scale = Math.max(width / (float) photo.getWidth(), height / (float) photo.getHeight());
        float w = photo.getWidth() * scale;
        float h = photo.getHeight() * scale;
        canvas.drawBitmap(photo, null, new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), paint);
        if (overlay != null) {
            canvas.drawBitmap(overlay, null, new Rect(0, 0, width, height), paint);
        }
    }

    /** The poster at {@code scale} times the view's size (runs on a worker thread). */
    public Bitmap createBitmap(float scale, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        drawPoster(canvas, getWidth(), getHeight());
        return bitmap;
    }
}
