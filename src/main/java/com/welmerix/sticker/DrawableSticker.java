package com.welmerix.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.lb.library.DensityUtils;

import stickermodel.Sticker;

/**
 * An image sticker (a sticker pack image, a recent or custom sticker). Its local size keeps the
 * image's aspect ratio with the longer side at {@value #SIZE_DP} dp, whatever the image's pixel
 * size, so every sticker starts at the same size.
 */
public class DrawableSticker extends Sticker {
    public static final int SIZE_DP = 120;

    private final Context context;
    private final Drawable drawable;
    private final int width, height;

    public DrawableSticker(Context context, Drawable drawable) {
        this.context = context;
        this.drawable = drawable;
        int side = DensityUtils.dp2px(context, SIZE_DP);
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            w = h = side;
        }
        float scale = side / (float) Math.max(w, h);
        width = Math.max(1, Math.round(w * scale));
        height = Math.max(1, Math.round(h * scale));
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas, int alpha) {
        drawable.setBounds(0, 0, width, height);
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
    }

    @Override
    public Sticker copy() {
        DrawableSticker copy = new DrawableSticker(context, drawable);
        copy.copyStateFrom(this);
        return copy;
    }
}
