package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Scaling, saving and drawing views into bitmaps.
 */
public class BitmapUtil {

    /**
     * The bitmap scaled to fit inside {@code maxWidth} x {@code maxHeight}, keeping its aspect
     * ratio. Null stays null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Writes the bitmap to {@code path} (parent folders are created) at full quality.
     *
     * @param recycle recycle the bitmap once written
     * @return true when the file was written
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        boolean ok;
        try (OutputStream out = new FileOutputStream(file)) {
            ok = bitmap.compress(format, 100, out);
        } catch (IOException e) {
            ok = false;
        }
        if (recycle) {
            bitmap.recycle();
        }
        return ok;
    }

    /**
     * The view drawn at its current size into a new bitmap; null when it has no size yet.
     */
    public static Bitmap createBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes a picture file (or content uri), halved until its longer side is at most
     * {@code maxSize}; null when it can't be read.
     */
    public static Bitmap decode(Context context, String path, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, path, options);
            int longer = Math.max(options.outWidth, options.outHeight);
            if (longer <= 0) {
                return null;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (longer / options.inSampleSize > maxSize) {
                options.inSampleSize *= 2;
            }
            return decode(context, path, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private static Bitmap decode(Context context, String path, BitmapFactory.Options options) throws IOException {
        if (path.startsWith("content:")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
