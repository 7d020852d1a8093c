package background;

import android.graphics.Bitmap;

/**
 * Receives a loaded background picture.
 */
public interface BgImageSetter {
    void setImageBg(Bitmap bitmap);
}
