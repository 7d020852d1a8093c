/*
 * Robolectric tests of saving: the freestyle collage through the save button and share screen,
 * FreestyleSaveTask run directly with options read from the settings, and a save whose bitmap
 * supplier returns null. SaveManager links the two sides: a task's output path is what the share
 * screen is given, and getSavedLocation and isSaving report that path's state. fileOf turns a
 * saved media-store location into the file on disk. AppSettings is a singleton that outlives each
 * test's application, so resetSettings puts format 0 and size 1 back after every test.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.FreestyleTest.clickTag;
import static com.prisario.photoeditor.FreestyleTest.nav;
import static com.prisario.photoeditor.FreestyleTest.openFreestyle;
import static com.prisario.photoeditor.FreestyleTest.touch;
import static com.prisario.photoeditor.FreestyleTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.collagemaker.HostMedia;
import com.prisario.collagemaker.Launcher;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.FreestyleSaveTask;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveOptions;
import com.prisario.photoeditor.manager.save.SaveParams;
import com.prisario.photoeditor.manager.save.SaveTask;
import com.welmerix.draw.DrawCacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import media.PhotoUtils;
import helper.AppSettings;

/**
 * Saving the freestyle collage and the share screen; how a save follows the export settings and
 * what happens when nothing could be rendered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h700dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

    /** The settings object outlives the test's application: put the defaults back. */
    @After
    public void resetSettings() {
        AppSettings.getInstance().setFormat(0);
        AppSettings.getInstance().setSize(1);
    }

    static File fileOf(String location) {
        // Asks the media store for the DATA column of the saved entry, which holds the file's path
        // on disk.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(location),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // A location with no row fails the test here instead of reading an empty cursor.
            assertTrue(cursor.moveToFirst());
            return new File(cursor.getString(0));
        }
    }

    @Test
    public void saveTheCollageAndShareIt() throws Exception {
        // Format 1 gives PNG and size 0 gives a 1080 px width, both checked further down.
        AppSettings.getInstance().setFormat(1);
        AppSettings.getInstance().setSize(0);
        FreestyleActivity activity = openFreestyle();
        DrawCacheManager.getInstance().release();
        // Navigation entry 5 is opened, then a drag along y = 100 from x = 40 to x = 320 draws the
        // stroke checked later at (180, 100).
        clickTag(nav(activity), 5);
        touch(activity.freestyleParentView, SystemClock.uptimeMillis(), 40, 100, 320, 100);
        // Back leaves the drawing tool before saving.
        activity.onBackPressed();
        Launcher.settle(600);
        activity.findViewById(R.id.btnSave).performClick();

        // The share screen opens at once and shows the picture when it is written.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        ImageView preview = share.findViewById(R.id.share_preview);
        // The preview is filled only once the file is written, so a non-null drawable means the
        // save finished.
        waitFor(() -> preview.getDrawable() != null);
        String path = ((ShareParams) intent.getParcelableExtra(ShareParams.EXTRA_PARAMS)).getSharePaths().get(0);
        assertTrue(path, path.endsWith(".png"));
        assertTrue(share.findViewById(R.id.share_button).isEnabled());
        Launcher.save(share.getWindow().getDecorView(), "target/save-share.png");

        // The picture: in the media store's Pictures/CollageMaker, 1080 px wide, the canvas's content.
        File file = fileOf(SaveManager.getInstance().getSavedLocation(path));
        // The media store entry keeps the file name of the share path.
        assertEquals(new File(path).getName(), file.getName());
        assertTrue(file.getParent(), file.getParent().endsWith("Pictures/CollageMaker"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(1080, saved.getWidth());
        View canvas = activity.freestyleParentView;
        Bitmap screen = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        // The canvas view is drawn into a bitmap of its own size to serve as the reference for the
        // saved picture.
        canvas.draw(new Canvas(screen));
        // The saved height keeps the canvas's ratio within 1 px: a 720 x 900 canvas saved 1080
        // wide gives 1350.
        assertEquals(1080 * screen.getHeight() / screen.getWidth(), saved.getHeight(), 1);
        Bitmap small = Bitmap.createScaledBitmap(saved, screen.getWidth(), screen.getHeight(), true);
        Set<Integer> colours = new HashSet<>();
        // Samples a 19 by 19 grid at twentieths of the canvas, skipping the edges.
        for (int i = 1; i < 20; i++) {
            for (int j = 1; j < 20; j++) {
                int x = screen.getWidth() * i / 20;
                int y = screen.getHeight() * j / 20;
                assertSimilar(screen.getPixel(x, y), small.getPixel(x, y));
                // Masking with 0xF0F0F0 drops the low four bits of each channel, so near-identical
                // shades count once; more than three distinct values means the picture is not
                // blank.
                colours.add(small.getPixel(x, y) & 0xF0F0F0);
            }
        }
        assertTrue("blank picture", colours.size() > 3);
        // The stroke (the red pen) is in it too.
        int stroke = screen.getPixel(180, 100);
        assertTrue(Integer.toHexString(stroke), Color.red(stroke) > 200 && Color.green(stroke) < 120);
        assertSimilar(stroke, small.getPixel(180, 100));
        // A copy is kept under target for inspection.
        Files.copy(file.toPath(), new File("target/save-picture.png").toPath(), StandardCopyOption.REPLACE_EXISTING);

        // Sharing hands the media store's picture to the system's share sheet.
        share.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream handed to the chooser is the media store location, not the file path.
        assertEquals(Uri.parse(SaveManager.getInstance().getSavedLocation(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Home closes the share screen and the editor.
        share.findViewById(R.id.share_home).performClick();
        assertTrue(share.isFinishing());
        // The home button finishes the freestyle screen as well as the share screen.
        assertTrue(activity.isFinishing());
    }

    private static void assertSimilar(int expected, int actual) {
        // Adds the absolute red, green and blue differences; below 60 passes, e.g. (200, 50, 50)
        // against (220, 60, 40) differs by 40.
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), diff < 60);
    }

    @Test
    public void formatAndWidthFollowTheSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No photos are needed here; installing the media store only gives the task somewhere to
        // write.
        HostMedia.install(app, 0);
        String[] extensions = {".jpg", ".png", ".webp"};
        for (int format = 0; format < 3; format++) {
            AppSettings.getInstance().setFormat(format);
            // The task is given "image/jpeg", yet the extension and decoded type are expected to
            // follow the format from the settings, so the options set here decide the output.
            SaveTask task = new FreestyleSaveTask(() -> Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888),
                    new SaveParams("format" + format, null), "image/jpeg").setOptions(SaveOptions.fromSettings());
            File file = fileOf(task.execute(app));
            assertTrue(file.getName(), file.getName().endsWith(extensions[format]));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            // PhotoUtils.TYPES is indexed by the format number, the same order as the extensions
            // array.
            assertEquals(PhotoUtils.TYPES[format], options.outMimeType);
        }
        // An unknown format falls back to the last one, an unknown size to the default width.
        AppSettings.getInstance().setFormat(7);
        assertEquals("image/webp", SaveOptions.fromSettings().getMimeType());
        // Size 3 is out of range and gives 1600, the same width as the default size 1.
        int[] widths = {1080, 1600, 2048, 1600};
        for (int size = 0; size < widths.length; size++) {
            AppSettings.getInstance().setSize(size);
            assertEquals(widths[size], AppSettings.getInstance().getOutputWidth());
        }
    }

    @Test
    public void nothingRenderedIsReportedAsFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The supplier returns null, so the task has no bitmap to write.
        SaveTask task = new FreestyleSaveTask(() -> null, new SaveParams("nothing", null), "image/jpeg");
        // The output path exists before the task runs, which lets the share screen be opened on
        // it.
        String path = task.getOutputPath();
        SaveManager.getInstance().execute(task);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class)
                .putExtra(ShareParams.EXTRA_PARAMS, new ShareParams().setSharePaths(Collections.singletonList(path))))
                .setup().get();
        TextView status = share.findViewById(R.id.share_status);
        // The share screen reports the failure through its status text and keeps the share button
        // disabled.
        waitFor(() -> app.getString(R.string.share_save_failed).equals(status.getText().toString()));
        assertFalse(share.findViewById(R.id.share_button).isEnabled());
        // A failed save is no longer counted as saving and never gets a saved location.
        assertFalse(SaveManager.getInstance().isSaving(path));
        assertNull(SaveManager.getInstance().getSavedLocation(path));
    }
}
