package image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lb.library.DensityUtils;
import com.welmerix.sticker.DrawableSticker;
import com.welmerix.sticker.StickerView;

/**
 * Image loading for the whole app, on Glide. Paths may be file paths, content or asset URIs or
 * web URLs. Loads started for a finished activity are skipped.
 */
public class ImageLoader {
    /** Longest side of bitmaps loaded for backgrounds. */
    private static final int MAX_BITMAP_SIZE = 1440;
    /** Longest side of bitmaps loaded to be blurred. */
    private static final int MAX_BLUR_SIZE = 480;
    /** Longest side of sticker bitmaps, as StickerView reloads them. */
    private static final int STICKER_SIZE = 640;

    public static void loadImage(Context context, String path, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(path).into(imageView);
    }

    /**
     * Loads the image with its corners rounded by {@code radiusDp}, cropped or fitted as the
     * view's scale type asks.
     */
    public static void loadImage(Context context, String path, ImageView imageView, int radiusDp) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(path).transform(rounded(context, imageView, radiusDp)).into(imageView);
    }

    /**
     * Loads the image, showing {@code placeholderRes} (0 for none) until it is there or when it
     * fails.
     */
    public static void loadWithPlaceholder(Context context, String path, int placeholderRes, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(path);
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes).error(placeholderRes);
        }
        request.into(imageView);
    }

    public static void loadResource(Context context, int drawableRes, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(drawableRes).into(imageView);
    }

    public static void loadResource(Context context, int drawableRes, ImageView imageView, int radiusDp) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(drawableRes).transform(rounded(context, imageView, radiusDp)).into(imageView);
    }

    /**
     * Loads a bitmap of at most {@value #MAX_BITMAP_SIZE} px on its longest side into the target.
     */
    public static void loadBitmap(Context context, String path, CustomTarget<Bitmap> target) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).asBitmap().load(path)
                .downsample(DownsampleStrategy.AT_MOST)
                .override(MAX_BITMAP_SIZE, MAX_BITMAP_SIZE)
                .into(target);
    }

    /**
     * Loads a small bitmap (at most {@value #MAX_BLUR_SIZE} px on its longest side) meant to be
     * blurred into a background; blurring a small copy is quick and looks the same.
     */
    public static void loadBlurBitmap(Context context, String path, CustomTarget<Bitmap> target) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).asBitmap().load(path)
                .downsample(DownsampleStrategy.AT_MOST)
                .override(MAX_BLUR_SIZE, MAX_BLUR_SIZE)
                .into(target);
    }

    /**
     * Loads the sticker image at {@code path} and adds it to the sticker view as a new sticker.
     */
    public static void loadSticker(final Activity activity, final StickerView stickerView, String path) {
        if (!canLoad(activity)) {
            return;
        }
        Glide.with(activity).asBitmap().load(path)
                .transform(new CenterInside())
                .override(STICKER_SIZE, STICKER_SIZE)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        Drawable drawable = new BitmapDrawable(activity.getResources(), resource);
                        stickerView.addSticker(new DrawableSticker(activity, drawable));
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * Cancels any load into the view and empties it.
     */
    public static void clear(Context context, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).clear(imageView);
        imageView.setImageDrawable(null);
    }

    private static Transformation<Bitmap> rounded(Context context, ImageView imageView, int radiusDp) {
        int radius = Math.max(1, DensityUtils.dp2px(context, radiusDp));
        BitmapTransformation scale = imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP
                ? new CenterCrop() : new FitCenter();
        return new com.bumptech.glide.load.MultiTransformation<>(scale, new RoundedCorners(radius));
    }

    private static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed();
        }
        return true;
    }
}
