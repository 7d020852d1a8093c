package com.prisario.photoeditor.view.editor.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.prisario.photoeditor.view.collage.CollageFrameView;

/**
 * The photo with a frame drawn over it, sized by its parent to the photo's aspect ratio.
 */
public class FrameView extends CollageFrameView {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect bounds = new Rect();
    private Bitmap bitmap;

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }
        super.onDraw(canvas);
    }

    /** The source picture at its own size with the frame over it (runs on a worker thread). */
    public Bitmap createBitmap(Bitmap source) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.scale(source.getWidth() / (float) getWidth(), source.getHeight() / (float) getHeight());
        super.onDraw(canvas);
        return result;
    }
}
