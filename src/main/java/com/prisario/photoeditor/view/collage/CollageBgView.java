/*
 * Renders a collage background held in one field, bgObject, whose runtime type picks the drawing
 * path in onDraw: an Integer fills with a color, a Drawable is stretched to the view, a Shader
 * paints a full-view rect, and a Bitmap is drawn through bgMatrix. Beside it the view keeps the
 * parameters that produced the background. The color, gradient, shader and path setters reset
 * those parameters so only the current kind's values remain, and getBgParams and setBgParams save
 * and restore them as a group. Bitmap fitting and radial gradients depend on view size, so both
 * are recomputed on resize.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.utils.color.ColorEntity;

import background.BgImageSetter;
import utils.BlurUtil;
import utils.DrawableFactory;

public class CollageBgView extends View implements BgImageSetter {
    private boolean isPickerColor;
    private ColorEntity gradientColorEntity;
    private int shaderDrawableId;
    private String imagePath;
    private String blurImagePath;
    private Bitmap blurBitmap;
    private int blurProgress;
    /**
     * Holds an Integer, Drawable, Shader or Bitmap; a value of any other type makes onDraw draw
     * nothing.
     */
    private Object bgObject;
    private Matrix bgMatrix;
    private Paint paint;

    public CollageBgView(Context context) {
        super(context);
        init();
    }

    public CollageBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CollageBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bgObject = Color.WHITE;
        bgMatrix = new Matrix();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public Object getBgObject() {
        return bgObject;
    }

    public BgParams getBgParams() {
        // The snapshot carries the background object together with every parameter, so setBgParams
        // can later restore both the look and the editing state.
        return new BgParams(bgObject, isPickerColor, gradientColorEntity, shaderDrawableId, imagePath, blurImagePath,
                blurBitmap, blurProgress);
    }

    public String getBlurImagePath() {
        return blurImagePath;
    }

    public int getBlurProgress() {
        return blurProgress;
    }

    public ColorEntity getGradientColorEntity() {
        return gradientColorEntity;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getShaderDrawableId() {
        return shaderDrawableId;
    }

    public boolean isPickerColor() {
        return isPickerColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bgObject instanceof Integer) {
            canvas.drawColor((Integer) bgObject);
        } else if (bgObject instanceof Drawable) {
            Drawable drawable = (Drawable) bgObject;
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        } else if (bgObject instanceof Shader) {
            paint.setShader((Shader) bgObject);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else if (bgObject instanceof Bitmap) {
            // The paint is shared with the Shader branch, so a shader left over from an earlier
            // background is cleared before the bitmap is drawn.
            paint.setShader(null);
            canvas.drawBitmap((Bitmap) bgObject, bgMatrix, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bgObject instanceof Bitmap) {
            setBackgroundBitmapFitView(w, h);
        }
        // A radial gradient's radius is the larger view side, so a gradient of type 1 is rebuilt
        // for the new size; other types are left as they are.
        if (gradientColorEntity != null && gradientColorEntity.getGradientType() == 1) {
            bgObject = DrawableFactory.createRadial(gradientColorEntity.getColors(), Math.max(getWidth(), getHeight()));
        }
    }

    // Scales the bitmap to cover the view and centers it
    public void setBackgroundBitmapFitView(int backgroundWidth, int backgroundHeight) {
        if (bgObject instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) bgObject;
            bgMatrix.reset();
            // Compares aspect ratios. If the view is relatively wider than the bitmap, width is
            // matched and height overflows; otherwise height is matched. Example: view 1000x500
            // (2.0) and bitmap 400x400 (1.0) give scale 1000/400 = 2.5, a scaled height of 1000
            // and dy = (500 - 1000) / 2 = -250, trimming 250 px from top and bottom.
            float widthScale = (float) backgroundWidth / backgroundHeight;
            float bitmapScale = (float) bitmap.getWidth() / bitmap.getHeight();
            if (widthScale > bitmapScale) {
                float scale = (float) backgroundWidth / bitmap.getWidth();
                float dy = (backgroundHeight - bitmap.getHeight() * scale) / 2;
                bgMatrix.postScale(scale, scale);
                bgMatrix.postTranslate(0, dy);
            } else {
                float scale = (float) backgroundHeight / bitmap.getHeight();
                float dx = (backgroundWidth - bitmap.getWidth() * scale) / 2;
                bgMatrix.postScale(scale, scale);
                bgMatrix.postTranslate(dx, 0);
            }
        }
    }

    public void setBgParams(BgParams bgParams) {
        bgObject = bgParams.getBgObject();
        isPickerColor = bgParams.isPickerColor();
        gradientColorEntity = bgParams.getGradientColorEntity();
        shaderDrawableId = bgParams.getShaderDrawableId();
        imagePath = bgParams.getImagePath();
        blurImagePath = bgParams.getBlurImagePath();
        blurBitmap = bgParams.getBlurBitmap();
        blurProgress = bgParams.getBlurProgress();
        // bgMatrix is not part of BgParams, so a restored bitmap has to be fitted to this view's
        // current size.
        if (bgObject instanceof Bitmap) {
            setBackgroundBitmapFitView(getWidth(), getHeight());
        }
        invalidate();
    }

    public void setBlurBg(Bitmap bitmap) {
        blurBitmap = bitmap;
    }

    public void setBlurImagePath(String path) {
        // Only records the path and clears the other kinds' parameters. bgObject, blurBitmap and
        // blurProgress are left alone, so the blurred image itself arrives through setBlurBg and
        // setBlurProgress.
        isPickerColor = false;
        gradientColorEntity = null;
        shaderDrawableId = 0;
        imagePath = null;
        blurImagePath = path;
    }

    public void setBlurProgress(int progress) {
        // Blurs the source bitmap from setBlurBg with progress * 25; for example, progress 4
        // passes 100 to BlurUtil.blur. The result is then refitted and redrawn.
        bgObject = BlurUtil.blur(blurBitmap, progress * 25);
        blurProgress = progress;
        setBackgroundBitmapFitView(getWidth(), getHeight());
        invalidate();
    }

    public void setColorBg(int color, boolean isPick) {
        bgObject = color;
        isPickerColor = isPick;
        gradientColorEntity = null;
        shaderDrawableId = 0;
        imagePath = null;
        blurImagePath = null;
        blurBitmap = null;
        blurProgress = 0;
        invalidate();
    }

    public void setGradientBg(ColorEntity entity) {
        // Type 0 builds a linear gradient from the colors and orientation; any other type builds a
        // radial one sized by the larger view side.
        bgObject = entity.getGradientType() == 0 ? DrawableFactory.createLinear(entity.getColors(), entity.getOrientation())
                : DrawableFactory.createRadial(entity.getColors(), Math.max(getWidth(), getHeight()));
        isPickerColor = false;
        gradientColorEntity = entity;
        shaderDrawableId = 0;
        imagePath = null;
        blurImagePath = null;
        blurBitmap = null;
        blurProgress = 0;
        invalidate();
    }

    @Override
    public void setImageBg(Bitmap bitmap) {
        // Replaces only the drawn object and leaves the stored paths and parameters untouched;
        // callers record those through setImagePath or setBlurImagePath.
        bgObject = bitmap;
        setBackgroundBitmapFitView(getWidth(), getHeight());
        invalidate();
    }

    public void setImagePath(String path) {
        isPickerColor = false;
        gradientColorEntity = null;
        shaderDrawableId = 0;
        imagePath = path;
        blurImagePath = null;
        blurBitmap = null;
        blurProgress = 0;
    }

    public void setShaderBg(int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), id);
        // REPEAT on both axes tiles the decoded resource across the view at its decoded pixel
        // size.
        bgObject = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        isPickerColor = false;
        gradientColorEntity = null;
        shaderDrawableId = id;
        imagePath = null;
        blurImagePath = null;
        blurBitmap = null;
        blurProgress = 0;
        invalidate();
    }
}
