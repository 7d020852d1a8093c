/*
 * Robolectric test of the stitch editor opened from the home screen through
 * MultiFitTest.openEditor. It checks that three photos are stacked in one column at a common
 * width, saves, opens the share screen from the started intent, and decodes the saved file. The
 * colours are then compared band by band against the source photos before leaving through the exit
 * dialog. The output format is set to 1 for PNG output and reset in @After, since AppSettings is a
 * singleton shared with later tests.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.FreestyleTest.waitFor;
import static com.prisario.photoeditor.MultiFitTest.assertSimilar;
import static com.prisario.photoeditor.MultiFitTest.fileOf;
import static com.prisario.photoeditor.MultiFitTest.openEditor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisario.collagemaker.Launcher;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.manager.save.SaveManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import helper.AppSettings;

/**
 * The stitch editor from the home screen: the photos one below the other, saved as one long
 * picture, and leaving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h700dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StitchTest {

    @After
    public void resetSettings() {
        // Runs after each test, including a failed one, so later tests see format 0.
        AppSettings.getInstance().setFormat(0);
    }

    @Test
    public void joinThePhotosOneBelowTheOther() throws Exception {
        // Format 1 makes the saved path end in .png, as asserted below.
        AppSettings.getInstance().setFormat(1);
        StitchActivity activity = openEditor(R.id.btn_stitch, StitchActivity.class);
        ViewGroup column = activity.findViewById(R.id.stitchContainer);
        // Photos load asynchronously; the third view's drawable marks all three as loaded.
        waitFor(() -> ((ImageView) column.getChildAt(2)).getDrawable() != null);
        Launcher.save(activity.getWindow().getDecorView(), "target/stitch-open.png");
        List<Photo> photos = ((StitchParams) activity.getIntent().getParcelableExtra(StitchParams.EXTRA_PARAMS)).getPhotos();
        assertEquals(3, column.getChildCount());
        for (int i = 0; i < 3; i++) {
            // each at the common width, its own height
            assertEquals(column.getWidth(), column.getChildAt(i).getWidth());
            // Expected height is the column width times the photo's height over its width: a
            // 720-wide column and a 400 by 300 photo give 540, with 2 px of tolerance for
            // rounding.
            assertEquals(column.getWidth() * photos.get(i).getHeight() / (float) photos.get(i).getWidth(),
                    column.getChildAt(i).getHeight(), 2);
        }

        activity.findViewById(R.id.btnSave).performClick();
        // Saving starts the share screen directly; the intent is consumed here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        // The first share path is where the stitched picture was written.
        String path = ((ShareParams) intent.getParcelableExtra(ShareParams.EXTRA_PARAMS)).getSharePaths().get(0);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        waitFor(() -> ((ImageView) share.findViewById(R.id.share_preview)).getDrawable() != null);
        assertTrue(path, path.endsWith(".png"));
        // The saved location is turned into a file on disk through MultiFitTest.fileOf.
        File file = fileOf(SaveManager.getInstance().getSavedLocation(path));
        Files.copy(file.toPath(), new File("target/stitch-saved.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The saved picture's width follows the output width setting, not the column width on
        // screen.
        int width = AppSettings.getInstance().getOutputWidth();
        assertEquals(width, saved.getWidth());
        // the photos in order, each scaled to the width: its colour at the top of its band
        int top = 0;
        for (Photo photo : photos) {
            Bitmap source = BitmapFactory.decodeFile(photo.getData());
            // A pixel near each band's top left and one at its middle are compared with the
            // source; assertSimilar allows for scaling differences.
            assertSimilar(source.getPixel(5, 5), saved.getPixel(10, top + 10));
            assertSimilar(source.getPixel(source.getWidth() / 2, source.getHeight() / 2),
                    saved.getPixel(width / 2, top + Math.round(width * source.getHeight() / 2f / source.getWidth())));
            // Each band is the output width times the photo's aspect, rounded: 1080 wide and a 400
            // by 300 photo give 810. The bands summed give the picture height.
            top += Math.round(width * source.getHeight() / (float) source.getWidth());
        }
        assertEquals(top, saved.getHeight());

        // back asks before leaving
        share.finish();
        // Back on the editor shows DialogExit, found by its class's simple name as fragment tag;
        // its exit button finishes the editor.
        activity.onBackPressed();
        Launcher.settle(300);
        ((DialogExit) activity.getSupportFragmentManager().findFragmentByTag(DialogExit.class.getSimpleName()))
                .getDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
