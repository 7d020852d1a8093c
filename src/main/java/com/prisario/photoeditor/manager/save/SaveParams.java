package com.prisario.photoeditor.manager.save;

import android.os.Environment;

import com.prisario.photoeditor.manager.PhotoSaveListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where an editor's picture is saved and who is told: a picture in the device's Pictures folder
 * ({@code Pictures/CollageMaker}), named when the params are made, so the share screen knows it
 * before the picture is written, and the app's save listener.
 */
public class SaveParams {
    /** Folder under the Pictures directory. */
    public static final String FOLDER = "CollageMaker";

    private final String name;
    private final PhotoSaveListener saveListener;

    public SaveParams(String name, PhotoSaveListener saveListener) {
        this.name = name;
        this.saveListener = saveListener;
    }

    /**
     * New params for a picture named after the current time, e.g. {@code Freestyle_20240131_120000}.
     */
    public static SaveParams create(String prefix, PhotoSaveListener saveListener) {
        return new SaveParams(prefix + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()),
                saveListener);
    }

    /**
     * The picture's file name with the extension of its type.
     */
    public String getDisplayName(String mimeType) {
        return name + SaveOptions.getExtension(mimeType);
    }

    /**
     * The folder relative to the storage root: {@code Pictures/CollageMaker}.
     */
    public String getRelativePath() {
        return Environment.DIRECTORY_PICTURES + "/" + FOLDER;
    }

    /**
     * The picture's path in the shared storage; it also names the save for the share screen.
     */
    @SuppressWarnings("deprecation")
    public String getOutputPath(String mimeType) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER);
        return new File(dir, getDisplayName(mimeType)).getAbsolutePath();
    }

    public PhotoSaveListener getSaveListener() {
        return saveListener;
    }
}
