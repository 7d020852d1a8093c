package media;

import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the device's photos from the platform's media store, newest first: all of them, by album, and the list of
 * albums. It watches the media store and tells the registered {@link PhotoPickListener}s when photos change or the
 * camera has taken one. The queries block: call them off the main thread.
 */
public final class PhotoLoader {
    private static final PhotoLoader INSTANCE = new PhotoLoader();
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    private final List<PhotoPickListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private ContentObserver observer;

    private PhotoLoader() {
    }

    public static PhotoLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context for the queries and starts watching the media store. Further calls with the
     * same application change nothing; a new application (a new process start, as under test) takes over.
     */
    public synchronized void init(Context context) {
        Context application = context.getApplicationContext();
        if (application == this.context) {
            return;
        }
        if (this.context != null) {
            this.context.getContentResolver().unregisterContentObserver(observer);
        }
        this.context = application;
        observer = new ContentObserver(mainHandler) {
            @Override
            public void onChange(boolean selfChange) {
                notifyDataChange();
            }
        };
        application.getContentResolver().registerContentObserver(IMAGES, true, observer);
    }

    public void register(PhotoPickListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(PhotoPickListener listener) {
        listeners.remove(listener);
    }

    /** Every photo of the media store, newest first. */
    public List<Photo> getAllPhotos() {
        List<Photo> photos = new ArrayList<>();
        query(null, null, photos, null);
        return photos;
    }

    /** The photos of one album, newest first; the album of all photos gives {@link #getAllPhotos()}. */
    public List<Photo> getAlbumPhotos(Album album) {
        if (album.getBucketId() == Album.BUCKET_ALL) {
            return getAllPhotos();
        }
        List<Photo> photos = new ArrayList<>();
        query(MediaStore.Images.Media.BUCKET_ID + "=?", String.valueOf(album.getBucketId()), photos, null);
        return photos;
    }

    /**
     * The albums: first the album of all photos (bucket -100), then one per media-store bucket in the order of
     * their newest photo. Each knows its photo count and its newest photo as cover.
     */
    public List<Album> getAllAlbums() {
        Album all = new Album(Album.BUCKET_ALL, context.getString(R.string.album_all_photos));
        Map<Long, Album> buckets = new LinkedHashMap<>();
        List<Photo> photos = new ArrayList<>();
        query(null, null, photos, buckets);
        for (Photo photo : photos) {
            all.addPhoto(photo);
        }
        List<Album> albums = new ArrayList<>();
        albums.add(all);
        albums.addAll(buckets.values());
        return albums;
    }

    /**
     * The camera has written a new picture to {@code path}: it is added to the media store, and the listeners get
     * it as a {@link Photo}.
     */
    public void onCameraResult(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
        final Photo photo = PhotoUtils.createPhoto(path);
        mainHandler.post(() -> {
            for (PhotoPickListener listener : listeners) {
                listener.onCameraResult(photo);
            }
        });
    }

    private void notifyDataChange() {
        mainHandler.post(() -> {
            for (PhotoPickListener listener : listeners) {
                listener.onDataChange();
            }
        });
    }

    /**
     * Queries the images of the listed types, newest first, optionally limited by one more condition with one
     * argument; fills {@code photos} and, when given, {@code buckets} (albums by bucket id, counted).
     */
    private void query(String condition, String conditionArg, List<Photo> photos, Map<Long, Album> buckets) {
        StringBuilder selection = new StringBuilder(MediaStore.Images.Media.MIME_TYPE).append(" IN (");
        List<String> args = new ArrayList<>();
        for (int i = 0; i < PhotoUtils.TYPES.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
            args.add(PhotoUtils.TYPES[i]);
        }
        selection.append(')');
        if (condition != null) {
            selection.append(" AND ").append(condition);
            args.add(conditionArg);
        }
        try (Cursor cursor = context.getContentResolver().query(IMAGES, PROJECTION, selection.toString(),
                args.toArray(new String[0]), MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return;
            }
            int id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int size = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            int date = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
            int width = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
            int height = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
            int bucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int bucketName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String path = cursor.getString(data);
                if (path == null) {
                    continue;
                }
                long photoId = cursor.getLong(id);
                Photo photo = new Photo(photoId, path, ContentUris.withAppendedId(IMAGES, photoId).toString(),
                        longOf(cursor, size), longOf(cursor, date) * 1000L, (int) longOf(cursor, width),
                        (int) longOf(cursor, height));
                photos.add(photo);
                if (buckets != null && bucketId >= 0) {
                    long bucket = cursor.getLong(bucketId);
                    Album album = buckets.get(bucket);
                    if (album == null) {
                        album = new Album(bucket, bucketName >= 0 ? cursor.getString(bucketName) : null);
                        buckets.put(bucket, album);
                    }
                    album.addPhoto(photo);
                }
            }
        }
    }

    /** A number column's value, 0 when the provider does not have the column or the value is null. */
    private static long longOf(Cursor cursor, int index) {
        return index >= 0 && !cursor.isNull(index) ? cursor.getLong(index) : 0;
    }
}
