package com.prisario.photoeditor.manager.save;

import android.os.Environment;

import com.prisario.photoeditor.manager.PhotoSaveListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where an editor's picture is saved and who is told: a file in the device's public Pictures
 * folder (named when the params are made, so the share screen knows it before the picture is
 * written) and the app's save listener.
 */
public class SaveParams {
    /** Folder under the public Pictures directory. */
    public static final String FOLDER = "CollageMaker";

    private final String pathWithoutExtension;
    private final PhotoSaveListener saveListener;

    public SaveParams(String pathWithoutExtension, PhotoSaveListener saveListener) {
        this.pathWithoutExtension = pathWithoutExtension;
        this.saveListener = saveListener;
    }

    /**
     * New params for a picture named after the current time, e.g.
     * {@code Pictures/CollageMaker/Freestyle_20240131_120000}.
     */
    public static SaveParams create(String prefix, PhotoSaveListener saveListener) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER);
        String name = prefix + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new SaveParams(new File(dir, name).getAbsolutePath(), saveListener);
    }

    /**
     * The file the picture is written to, with the extension of its type.
     */
    public String getOutputPath(String mimeType) {
        return pathWithoutExtension + SaveOptions.getExtension(mimeType);
    }

    public PhotoSaveListener getSaveListener() {
        return saveListener;
    }
}
