/*
 * Previews the image to be shared. When imageCount is above 1, it draws three offset coloured
 * layers, picked from a dark or light palette by the hosting activity, and scales the image into
 * the front layer. Otherwise it fills the image bounds with a repeating tiled bitmap and then
 * draws the image over it. bitmapRect is computed each time an image is set and is used only in
 * the single-image path.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import compat.ResourceCompat;

import com.prisario.photoeditor.base.BaseActivity;

import ids.ColorIds;
import app.ids.DrawableIds;

public class SharePreviewView extends AppCompatImageView {
    private final Paint transparentBgPaint;// 通道画笔
    private final Paint layerPaint;    // 画笔
    private final int[] colors;    // 颜色
    private final RectF bitmapRect = new RectF();
    private boolean isBlackStyle;

    private final RectF srcRect = new RectF();
    private final RectF tempRect = new RectF();
    private final Matrix matrix = new Matrix();

    public SharePreviewView(Context context) {
        this(context, null);
    }

    public SharePreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Values above 1 switch onDraw to the stacked-layer mode; the setter does not redraw.
     */
    private int imageCount;

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public SharePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be a BaseActivity, otherwise the cast throws.
        isBlackStyle = ((BaseActivity) context).isBlackNavigationIcon();
        transparentBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bg = BitmapFactory.decodeResource(getResources(), DrawableIds.transparentBg);
        // The tile repeats in both directions, so any bounds size is filled.
        BitmapShader shader = new BitmapShader(bg, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        transparentBgPaint.setShader(shader);
        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        layerPaint.setStyle(Paint.Style.FILL);
        if (isBlackStyle) {
            colors = new int[]{
                    ResourceCompat.getColor(context, ColorIds.shareLayerDarkBack),
                    ResourceCompat.getColor(context, ColorIds.shareLayerDarkMiddle),
                    ResourceCompat.getColor(context, ColorIds.shareLayerDarkFront)};
        } else {
            colors = new int[]{
                    ResourceCompat.getColor(context, ColorIds.shareLayerLightBack),
                    ResourceCompat.getColor(context, ColorIds.shareLayerLightMiddle),
                    ResourceCompat.getColor(context, ColorIds.shareLayerLightFront)};
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 有多张图片的话绘制多层
        if (imageCount > 1) {
            srcRect.set(0, 0, getWidth(), getHeight());
            // 层位移
            float offset = getWidth() / 20f;
            // 层大小
            float scaleOffset = offset * (colors.length - 1);
            tempRect.set(scaleOffset, scaleOffset, getWidth(), getHeight());
            // 绘制多层
            for (int i = 0; i < colors.length; ++i) {
                if (i != 0) {
                    tempRect.offset(-offset, -offset);
                }
                layerPaint.setColor(colors[i]);
                // Each later colour is drawn up and to the left of the one before it, so the last
                // colour is the front layer.
                canvas.drawRect(tempRect, layerPaint);
            }
            // 设置变换成员
            matrix.setRectToRect(srcRect, tempRect, Matrix.ScaleToFit.CENTER);
            // 按照设置的成员变换绘制图片
            canvas.save();
            canvas.concat(matrix);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            canvas.save();
            // The clip keeps the tiled fill inside the image's on-screen bounds.
            canvas.clipRect(bitmapRect);
            canvas.drawRect(bitmapRect, transparentBgPaint);
            canvas.restore();
            super.onDraw(canvas);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            // The rectangle is inset by 1 px and then mapped through the current image matrix into
            // view coordinates.
            bitmapRect.set(1, 1, bm.getWidth() - 1, bm.getHeight() - 1);
            getImageMatrix().mapRect(bitmapRect);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            bitmapRect.set(
                    1,
                    1,
                    drawable.getIntrinsicWidth() - 1,
                    drawable.getIntrinsicHeight() - 1);
            getImageMatrix().mapRect(bitmapRect);
        }
    }
}
