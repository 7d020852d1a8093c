package media;

import com.prisario.photoeditor.entity.Photo;

/**
 * Told by {@link PhotoLoader} when the device's photos change and when the camera has taken a new photo. Both calls
 * arrive on the main thread.
 */
public interface PhotoPickListener {
    /** The camera came back with a new photo, already added to the media store. */
    void onCameraResult(Photo photo);

    /** The media store's photos changed (added, removed or edited); listeners reload what they show. */
    void onDataChange();
}
