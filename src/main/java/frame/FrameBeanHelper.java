package frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.prisario.photoeditor.entity.FrameBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Lookups on the frame catalogue and the images of unzipped frames (the file "frame" inside a
 * frame's unzip folder). Decoded images are kept in a small cache because views draw them often.
 */
public class FrameBeanHelper {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(24 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * The frames of one type, in catalogue order; empty without a catalogue.
     */
    public static ArrayList<FrameBean.Frame> getFrames(FrameBean bean, String type) {
        ArrayList<FrameBean.Frame> frames = new ArrayList<>();
        if (bean != null) {
            for (FrameBean.Frame frame : bean.getFrames()) {
                if (frame.getType().equals(type)) {
                    frames.add(frame);
                }
            }
        }
        return frames;
    }

    /**
     * True for a built-in frame, which needs no download.
     */
    public static boolean isFree(FrameBean.Frame frame) {
        return frame.getDownloadPath() == null;
    }

    /**
     * The frame image, or null while the frame is not unzipped.
     */
    public static Drawable getFrameDrawable(Context context, FrameBean.Frame frame) {
        Bitmap bitmap = getBitmap(frame);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * {width, height} of the frame image, or the catalogue's size while it is not unzipped.
     */
    public static int[] getFrameSizes(Context context, FrameBean.Frame frame) {
        Bitmap bitmap = getBitmap(frame);
        if (bitmap == null) {
            return new int[]{frame.getWidth(), frame.getHeight()};
        }
        return new int[]{bitmap.getWidth(), bitmap.getHeight()};
    }

    /** Frees the decoded frame images. */
    public static void clearCache() {
        CACHE.evictAll();
    }

    private static Bitmap getBitmap(FrameBean.Frame frame) {
        String path = frame.getUnzipPath() + File.separator + "frame";
        Bitmap bitmap = CACHE.get(path);
        if (bitmap == null && new File(path).isFile()) {
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                CACHE.put(path, bitmap);
            }
        }
        return bitmap;
    }
}
