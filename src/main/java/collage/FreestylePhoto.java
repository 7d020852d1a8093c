package collage;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.prisario.photoeditor.entity.Photo;
import com.welmerix.crop.CropConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import effect.AdjustEffect;
import effect.Filter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * A photo on the freestyle canvas. It keeps the picked {@link Photo}, the path of the picture
 * currently shown (the photo, or its cropped or edited copy), the filter and adjustments applied
 * to it, and the decoded, filtered bitmap.
 */
public class FreestylePhoto extends FreestyleItem {
    private final Context context;
    private final Photo photo;
    private String path;
    private CropConfig cropConfig;
    private Filter filter;
    private int filterSetPosition;
    private AdjustEffect adjustEffect;
    private Bitmap sourceBitmap;
    private volatile Bitmap bitmap;
    private String loadedPath;

    public FreestylePhoto(Context context, Photo photo) {
        this.context = context.getApplicationContext();
        this.photo = photo;
        this.path = photo.getData();
    }

    public Photo getPhoto() {
        return photo;
    }

    /**
     * The picture currently shown: the photo itself or a cropped or edited copy of it.
     */
    public String getPath() {
        return path;
    }

    /**
     * Shows another picture for this photo (a crop or edit result). The bitmap is decoded again
     * by the next {@link #loadBitmap(int)}.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The picture the photo editor starts from.
     */
    public String getSource() {
        return path;
    }

    public CropConfig getCropConfig() {
        return cropConfig;
    }

    public void setCropConfig(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }

    public Filter getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    /**
     * Keeps a copy of the filter (its strength included); applied by the next
     * {@link #applyEffects()}.
     */
    public void setFilter(Filter filter, int filterSetPosition) {
        this.filter = filter == null ? null : filter.copy();
        this.filterSetPosition = filterSetPosition;
    }

    public AdjustEffect getAdjustEffect() {
        return adjustEffect;
    }

    public void setAdjustEffect(AdjustEffect adjustEffect) {
        this.adjustEffect = adjustEffect == null ? null : adjustEffect.copy();
    }

    @Override
    public int getType() {
        return bitmap == null ? TYPE_EMPTY : TYPE_PHOTO;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * True while the shown picture is still there (a file that exists, or a content uri).
     */
    public boolean exists() {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.startsWith(ContentResolver.SCHEME_CONTENT + ":") || new File(path).exists();
    }

    /**
     * Decodes the shown picture, its longer side at most {@code maxSize} px, when it has changed
     * since the last load, then applies the filter and adjustments. Runs on a worker thread.
     *
     * @return true when a bitmap is available afterwards
     */
    public synchronized boolean loadBitmap(int maxSize) {
        if (sourceBitmap == null || !TextUtils.equals(loadedPath, path)) {
            sourceBitmap = decode(maxSize);
            loadedPath = path;
        }
        applyEffects();
        return bitmap != null;
    }

    /**
     * Renders the filter and adjustments onto the decoded picture (GPUImage). Runs on a worker
     * thread.
     */
    public synchronized void applyEffects() {
        Bitmap source = sourceBitmap;
        if (source == null) {
            bitmap = null;
            return;
        }
        List<GPUImageFilter> filters = new ArrayList<>();
        if (filter != null && !filter.isNeutral()) {
            filters.add(filter.createGPUImageFilter());
        }
        if (adjustEffect != null) {
            GPUImageFilter adjust = adjustEffect.createGPUImageFilter();
            if (adjust != null) {
                filters.add(adjust);
            }
        }
        if (filters.isEmpty()) {
            bitmap = source;
            return;
        }
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage(source);
        gpuImage.setFilter(filters.size() == 1 ? filters.get(0) : new GPUImageFilterGroup(filters));
        Bitmap result = gpuImage.getBitmapWithFilterApplied();
        bitmap = result != null ? result : source;
    }

    private Bitmap decode(int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeStream(options);
            int longer = Math.max(options.outWidth, options.outHeight);
            if (longer <= 0) {
                return null;
            }
            int sample = 1;
            while (longer / (sample * 2) >= maxSize) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return decodeStream(options);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private Bitmap decodeStream(BitmapFactory.Options options) throws IOException {
        if (path.startsWith(ContentResolver.SCHEME_CONTENT + ":")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
