/*
 * Serves the media store's image table inside the test process. install registers this provider
 * for MediaStore's authority, then for each photo draws a bitmap, inserts a row, writes the JPEG
 * through the content resolver and stores the file's size. insert fills _data with a path under
 * dir built from relative path and display name, and openFile opens that path. query, update and
 * delete act on a single row when the URI ends in a numeric id, and a row must exist before its
 * stream is opened.
 */
package com.prisario.collagemaker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's part of the media store under Robolectric, which has no media provider: a provider for the
 * "media" authority that keeps image rows in SQLite and their files on disk, and a few generated photos.
 * The app queries and writes it through the platform's MediaStore API as on a device.
 */
public class HostMedia extends ContentProvider {
    /**
     * In-memory SQLite database made in onCreate; its rows last only as long as this provider
     * instance.
     */
    private SQLiteDatabase db;
    /**
     * Root folder under external storage; each row's file sits at dir, then relative_path, then
     * the display name.
     */
    private File dir;

    /** Registers the provider and puts {@code count} generated photos into the media store. */
    public static void install(Context context, int count) throws IOException {
        // Registration comes first so the insert, openOutputStream and query calls below reach
        // this provider.
        Robolectric.setupContentProvider(HostMedia.class, MediaStore.AUTHORITY);
        int[] colors = {Color.rgb(229, 57, 53), Color.rgb(67, 160, 71), Color.rgb(30, 136, 229),
                Color.rgb(253, 216, 53), Color.rgb(142, 36, 170), Color.rgb(0, 172, 193)};
        for (int i = 0; i < count; i++) {
            // Widths grow by 40 per photo, so three photos are 240, 280 and 320 wide, all 320
            // tall; the six colors repeat from the seventh photo.
            Bitmap bitmap = Bitmap.createBitmap(240 + 40 * i, 320, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(colors[i % colors.length]);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(bitmap.getWidth() / 2f, 160, 60, paint);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The first two photos go to DCIM/Camera and the rest to Pictures/Holiday, which
            // insert turns into the buckets Camera and Holiday.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, i < 2 ? "DCIM/Camera" : "Pictures/Holiday");
            // Both dates rise by one per photo, so a photo with a higher index sorts as newer.
            values.put(MediaStore.Images.Media.DATE_ADDED, 1700000000L + i);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, 1700000000L + i);
            values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
            values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // openOutputStream reaches openFile in write mode; the stream is closed before the
            // query below, so the file length read there is final.
            try (java.io.OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                cursor.moveToFirst();
                ContentValues size = new ContentValues();
                // The size column is filled only after the JPEG is written, from the length of the
                // file at the _data path.
                size.put(MediaStore.Images.Media.SIZE, new File(cursor.getString(0)).length());
                context.getContentResolver().update(uri, size, null, null);
            }
        }
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database. Columns are named after MediaStore's image
        // columns, so the app's projections and selections match them; orientation and is_pending
        // default to 0.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, relative_path TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                + " date_added INTEGER, date_modified INTEGER, date_taken INTEGER, _size INTEGER,"
                + " width INTEGER, height INTEGER, orientation INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0,"
                + " title TEXT, description TEXT)");
        dir = new File(Environment.getExternalStorageDirectory(), "media");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String where = selection;
        String[] whereArgs = args;
        // For an item URI the caller's selection and arguments are replaced by a match on its id;
        // otherwise they pass through, and a null projection returns every column.
        if (isItem(uri)) {
            where = "_id=?";
            whereArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
        }
        return db.query("images", projection, where, whereArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Works on a copy so the filled-in columns do not change the caller's values.
        ContentValues row = new ContentValues(values);
        String relative = row.getAsString("relative_path");
        // A missing relative path defaults to Pictures, and a missing display name gets one built
        // from System.nanoTime, so nameless inserts still get separate files.
        if (relative == null) {
            relative = Environment.DIRECTORY_PICTURES;
            row.put("relative_path", relative);
        }
        String name = row.getAsString("_display_name");
        if (name == null) {
            name = "image" + System.nanoTime() + ".jpg";
            row.put("_display_name", name);
        }
        File folder = new File(dir, relative);
        folder.mkdirs();
        // The bucket is the last folder name, so DCIM/Camera gives Camera, and bucket_id is that
        // name's hashCode; photos in the same folder share a bucket.
        String bucket = folder.getName();
        row.put("_data", new File(folder, name).getAbsolutePath());
        row.put("bucket_display_name", bucket);
        row.put("bucket_id", bucket.hashCode());
        long id = db.insert("images", null, row);
        // The returned URI ends in the new row id, which isItem recognises in later calls.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Same id rule as query: for an item URI the selection and args are ignored.
        if (isItem(uri)) {
            return db.update("images", values, "_id=?", new String[]{String.valueOf(ContentUris.parseId(uri))});
        }
        return db.update("images", values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (isItem(uri)) {
            return db.delete("images", "_id=?", new String[]{String.valueOf(ContentUris.parseId(uri))});
        }
        return db.delete("images", selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(cursor.getString(0));
            // A mode containing w creates the parent folders before opening; a URI that matches no
            // row throws FileNotFoundException.
            if (mode.contains("w")) {
                file.getParentFile().mkdirs();
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    private static boolean isItem(Uri uri) {
        // True when the last path segment is all digits, as in an item URI ending in 7; the
        // collection URI ends in media and counts as no item.
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }
}
