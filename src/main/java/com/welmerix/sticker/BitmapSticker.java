package com.welmerix.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.prisario.photoeditor.base.BaseActivity;
import com.welmerix.crop.CropConfig;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import effect.AdjustEffect;
import effect.Filter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import mathutil.MatrixUtils;
import stickermodel.Sticker;

/**
 * A photo placed over the picture. Its local size is fixed by the first bitmap; later bitmaps
 * (the photo reloaded with its effects, see {@link #getLoadOption()}) are drawn into that size.
 * Parts can be erased and restored with strokes. Type 0 is a photo overlay, whose stretch handles
 * are switched on and off by the user; other types can always be stretched.
 */
public class BitmapSticker extends Sticker {
    private final Context context;
    private final String path;
    private final int type;
    private final int width;
    private int height;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private Bitmap sourceBitmap;
    /** The overlay's kept cutout (its alpha is the mask laid on each new bitmap); null for none. */
    private Bitmap keptCutout;
    private String cropPath;
    private CropConfig cropConfig;
    private boolean resizeToNextBitmap;
    private boolean stretchEnabled;
    private AdjustEffect adjustEffect;
    private Filter filter;
    private Filter glitchFilter;
    private int effectVersion;

    private Canvas eraseCanvas;
    private Paint erasePaint;
    private float lastEraseX, lastEraseY;

    /**
     * @param path the photo's source (path or URI string), reloaded when effects change
     * @param type 0 for a photo overlay
     */
    public BitmapSticker(Context context, Bitmap bitmap, String path, int type) {
        this(context, bitmap, path, type, bitmap.getWidth(), bitmap.getHeight());
    }

    private BitmapSticker(Context context, Bitmap bitmap, String path, int type, int width, int height) {
        this.context = context;
        this.path = path;
        this.type = type;
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.stretchEnabled = type != 0;
        setBitmap(bitmap);
    }

    public int getType() {
        return type;
    }

    public boolean isStretchEnabled() {
        return stretchEnabled;
    }

    public void setStretchEnabled(boolean stretchEnabled) {
        this.stretchEnabled = stretchEnabled;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Replaces the drawn image (kept as an editable copy; the given bitmap is what restore strokes
     * bring back).
     */
    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        if (resizeToNextBitmap) {
            // A cropped photo keeps the sticker's width and takes its own proportions.
            height = Math.max(1, Math.round(width * bitmap.getHeight() / (float) bitmap.getWidth()));
            resizeToNextBitmap = false;
        }
        restoreCutout();
    }

    /**
     * Keeps the strokes made since the last keep; later bitmaps (the photo with a filter) are cut
     * out the same way.
     */
    public void keepCutout() {
        keptCutout = bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Drops the strokes made since the last keep.
     */
    public void restoreCutout() {
        bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A photo decoded from a JPEG is marked opaque; its erased pixels must show.
        bitmap.setHasAlpha(true);
        if (keptCutout != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            new Canvas(bitmap).drawBitmap(keptCutout, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
        }
        eraseCanvas = null;
    }

    /**
     * The picture shown: the cropped photo once cropped, else the photo.
     */
    public String getPath() {
        return cropPath != null ? cropPath : path;
    }

    public String getOriginalPath() {
        return path;
    }

    /**
     * The photo is shown cropped from the next reload on; the cutout no longer fits and is dropped.
     */
    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
        keptCutout = null;
        resizeToNextBitmap = true;
    }

    public void setCropConfig(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }

    // ---- effects ----

    public AdjustEffect getAdjustEffect() {
        return adjustEffect;
    }

    /**
     * Records the adjustments; they take effect when the photo is reloaded.
     */
    public void applyAdjustFilter(BaseActivity activity, AdjustEffect effect) {
        adjustEffect = effect == null ? null : effect.copy();
        effectVersion++;
    }

    public void applyFilter(BaseActivity activity, Filter filter, int intensity) {
        if (filter == null) {
            this.filter = null;
        } else {
            this.filter = filter.copy();
            this.filter.setProgress(intensity);
        }
        effectVersion++;
    }

    /** The glitch applied last, or null. */
    public Filter getGlitchFilter() {
        return glitchFilter;
    }

    public void applyGlitchFilter(BaseActivity activity, Filter filter) {
        glitchFilter = filter == null ? null : filter.copy();
        effectVersion++;
    }

    /**
     * What the photo is loaded from.
     */
    public Object getSource() {
        return getPath();
    }

    /**
     * Glide options that render the recorded filter, glitch and adjustments onto the loaded photo.
     */
    public RequestOptions getLoadOption() {
        List<GPUImageFilter> filters = new ArrayList<>();
        if (filter != null && !filter.isNeutral()) {
            filters.add(filter.createGPUImageFilter());
        }
        if (glitchFilter != null && !glitchFilter.isNeutral()) {
            filters.add(glitchFilter.createGPUImageFilter());
        }
        if (adjustEffect != null && adjustEffect.createGPUImageFilter() != null) {
            filters.add(adjustEffect.createGPUImageFilter());
        }
        RequestOptions options = new RequestOptions().skipMemoryCache(true);
        if (filters.isEmpty()) {
            return options;
        }
        GPUImageFilter gpuFilter = filters.size() == 1 ? filters.get(0) : new GPUImageFilterGroup(filters);
        return options.transform(new EffectTransformation(context, gpuFilter, path + "#" + effectVersion));
    }

    /**
     * Runs a GPUImage filter over the loaded bitmap.
     */
    private static class EffectTransformation extends BitmapTransformation {
        private final Context context;
        private final GPUImageFilter filter;
        private final String key;

        EffectTransformation(Context context, GPUImageFilter filter, String key) {
            this.context = context.getApplicationContext();
            this.filter = filter;
            this.key = key;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setImage(toTransform);
            gpuImage.setFilter(filter);
            return gpuImage.getBitmapWithFilterApplied();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof EffectTransformation && ((EffectTransformation) o).key.equals(key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(("BitmapSticker.Effect" + key).getBytes(Charset.forName("UTF-8")));
        }
    }

    // ---- erase and restore strokes (local coordinates) ----

    /**
     * Starts a stroke. A paint with a transfer mode (the eraser paint) clears pixels; a paint
     * without one (the restore paint) paints the unedited image back. The stroke width is the paint's on-screen width.
     */
    public void startErase(float x, float y, Paint paint) {
        if (eraseCanvas == null) {
            eraseCanvas = new Canvas(bitmap);
            eraseCanvas.scale(bitmap.getWidth() / (float) width, bitmap.getHeight() / (float) height);
        }
        erasePaint = new Paint(paint);
        float scale = MatrixUtils.getScale(getMatrix());
        erasePaint.setStrokeWidth(paint.getStrokeWidth() / (scale > 0 ? scale : 1f));
        if (paint.getXfermode() == null) {
            BitmapShader shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix shaderMatrix = new Matrix();
            shaderMatrix.setRectToRect(new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(shaderMatrix);
            erasePaint.setShader(shader);
        }
        lastEraseX = x;
        lastEraseY = y;
        eraseCanvas.drawPoint(x, y, erasePaint);
    }

    public void moveErase(float x, float y) {
        if (eraseCanvas == null || erasePaint == null) {
            return;
        }
        eraseCanvas.drawLine(lastEraseX, lastEraseY, x, y, erasePaint);
        lastEraseX = x;
        lastEraseY = y;
    }

    public void endErase() {
        erasePaint = null;
    }

    // ---- drawing ----

    @Override
    protected void drawContent(Canvas canvas, int alpha) {
        bitmapPaint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width, height), bitmapPaint);
    }

    @Override
    public Sticker copy() {
        BitmapSticker copy = new BitmapSticker(context, bitmap, path, type, width, height);
        copy.sourceBitmap = sourceBitmap;
        copy.keptCutout = keptCutout;
        copy.cropPath = cropPath;
        copy.cropConfig = cropConfig;
        copy.stretchEnabled = stretchEnabled;
        copy.adjustEffect = adjustEffect == null ? null : adjustEffect.copy();
        copy.filter = filter == null ? null : filter.copy();
        copy.glitchFilter = glitchFilter == null ? null : glitchFilter.copy();
        copy.copyStateFrom(this);
        return copy;
    }
}
