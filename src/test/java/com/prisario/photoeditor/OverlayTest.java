/*
 * Tests the photo editor's overlay tool, which places a second picked photo as a sticker over the
 * picture. The helpers open the tool and answer the picker it starts. They also read single pixels
 * of the overlay or of the saved file, so each test can check opacity, cutout, filter and crop by
 * pixel values. Where the tool starts another screen (picker, crop), the test builds that activity
 * from the captured intent. It then feeds that activity's result code and intent back to the
 * editor, and runs the results through Done or the save button.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.CutoutTest.openTool;
import static com.prisario.photoeditor.FreestyleTest.touch;
import static com.prisario.photoeditor.FreestyleTest.waitFor;
import static com.prisario.photoeditor.PhotoEditorTest.openEditor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.Launcher;
import com.prisario.collagemaker.R;
import com.prisario.collagemaker.ShadowGPUImage;
import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.fragment.OverlayFragment;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.welmerix.sticker.BitmapSticker;
import com.welmerix.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

import util.PathUtil;

/**
 * The photo editor's overlay tool: a second photo laid over the picture, its opacity, filter,
 * cutout and crop, applied into the saved picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h700dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayTest {

    /** A view of the tool shown over the editor. */
    static View tool(PhotoEditorActivity activity, int id) {
        // Looks only inside fragmentContainer, so ids the editor itself also uses, such as btnSave
        // or btnDone, resolve to the tool's own views.
        return activity.findViewById(R.id.fragmentContainer).findViewById(id);
    }

    /** Overlay from the tool bar: picks the picker's photo {@code fromEnd} places from the end; waits for it. */
    static StickerView openOverlay(PhotoEditorActivity activity, int fromEnd) throws Exception {
        // Returns once the fragment is the OverlayFragment and holds exactly one sticker, so tests
        // can take sticker 0 without waiting themselves.
        openTool(activity, PhotoEditorActivity.TOOL_OVERLAY);
        pickPhoto(activity, fromEnd);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof OverlayFragment
                && ((StickerView) tool(activity, R.id.stickerView)).getStickers().size() == 1);
        return (StickerView) tool(activity, R.id.stickerView);
    }

    /** In the picker the editor (or its tool) started, taps the photo {@code fromEnd} places from the end. */
    static void pickPhoto(PhotoEditorActivity activity, int fromEnd) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pick.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photoRecycler);
        // More than three items must be bound, so positions counted back from the end land on rows
        // that exist.
        waitFor(() -> grid.getAdapter().getItemCount() > 3 && grid.getChildCount() > 3);
        // Position is itemCount - fromEnd; with 5 items and fromEnd 2 that is position 3, the
        // second-to-last photo.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - fromEnd).itemView.performClick();
        Launcher.settle(300);
        // Passes back whatever result code and intent the picker set, so a picker that cancels is
        // also passed through.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Saves the editor's picture as the user does and reads the file the media store got (copied to a PNG). */
    static Bitmap savedPicture(PhotoEditorActivity activity, String copy) throws Exception {
        activity.findViewById(R.id.btnSave).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        String path = ((ShareParams) share.getParcelableExtra(ShareParams.EXTRA_PARAMS)).getSharePaths().get(0);
        // The saved location appears only after the save finishes, so the media store query waits
        // for it.
        waitFor(() -> SaveManager.getInstance().getSavedLocation(path) != null);
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse(SaveManager.getInstance().getSavedLocation(path)), new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            Bitmap saved = BitmapFactory.decodeFile(cursor.getString(0));
            try (FileOutputStream out = new FileOutputStream(copy)) {
                // The PNG copy is a file for looking at; PNG ignores the quality value.
                saved.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return saved;
        }
    }

    /**
     * Same measure as MultiFitTest.assertSimilar: alpha is ignored and the three channel
     * differences must add up to less than 60.
     */
    private static void assertNear(int expected, int actual) {
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), diff < 60);
    }

    @Test
    public void withTheOverlayDeletedCropCutoutAndFilterOpenNothing() throws Exception {
        PhotoEditorActivity activity = openEditor(null);
        StickerView stickerView = openOverlay(activity, 2);
        // Removing the only sticker leaves the tool with nothing to act on. Clearing the started
        // activities first means the null check sees only starts from the three buttons.
        stickerView.remove(stickerView.getStickers().get(0));
        shadowOf(activity).clearNextStartedActivities();
        tool(activity, R.id.btnCrop).performClick();
        tool(activity, R.id.btnCutout).performClick();
        tool(activity, R.id.btnFilter).performClick();
        Launcher.settle(300);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The opacity bar and title staying shown confirm that none of the three buttons switched
        // the tool to another bar.
        assertTrue(tool(activity, R.id.layoutOpacity).isShown());
        assertTrue(tool(activity, R.id.layoutTitle).isShown());
    }

    @Test
    public void secondPhotoWithOpacityAndFilterIsApplied() throws Exception {
        PhotoEditorActivity activity = openEditor(null);
        Bitmap before = activity.getCurrentBitmap();
        int photoColour = before.getPixel(2, 2);
        StickerView stickerView = openOverlay(activity, 2);
        BitmapSticker overlay = (BitmapSticker) stickerView.getStickers().get(0);

        // Half opacity, from the bar.
        View opacity = tool(activity, R.id.seekBarOpacity);
        // A touch at the bar's middle, with no movement, gives half opacity; 255 / 2 = 127.5,
        // hence 127 with a tolerance of 4.
        touch(opacity, SystemClock.uptimeMillis(), opacity.getWidth() / 2f, opacity.getHeight() / 2f,
                opacity.getWidth() / 2f, opacity.getHeight() / 2f);
        assertEquals(127, overlay.getAlpha(), 4);

        // A filter: the sets, then a set's filters; the photo is rendered again with it.
        ShadowGPUImage.lastFilter = null;
        tool(activity, R.id.btnFilter).performClick();
        // The filter bar replaces the title while it is open.
        assertEquals(View.GONE, tool(activity, R.id.layoutTitle).getVisibility());
        RecyclerView sets = (RecyclerView) tool(activity, R.id.filterSetRecyclerView);
        waitFor(() -> sets.findViewHolderForAdapterPosition(1) != null);
        sets.findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView filters = (RecyclerView) tool(activity, R.id.filterRecyclerView);
        waitFor(() -> filters.findViewHolderForAdapterPosition(1) != null);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> ShadowGPUImage.lastFilter != null);
        Launcher.save(activity.getWindow().getDecorView(), "target/overlay-filter.png");
        // Its hide button backs out of the filter bar; the title and opacity bar come back.
        tool(activity, R.id.filterMenuHide).performClick();
        tool(activity, R.id.filterMenuHide).performClick();
        assertEquals(View.VISIBLE, tool(activity, R.id.layoutTitle).getVisibility());

        // Touching the overlay moves it and stays on the screen.
        float[] centre = {overlay.getWidth() / 2f, overlay.getHeight() / 2f};
        overlay.getMatrix().mapPoints(centre);
        touch(stickerView, SystemClock.uptimeMillis(), centre[0], centre[1], centre[0] + 10, centre[1]);
        // After the drag the overlay tool is still the open fragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof OverlayFragment);

        // Apply: the editor's picture has the photo showing through the half-transparent overlay.
        tool(activity, R.id.btnDone).performClick();
        // Done replaces the editor's bitmap with a new object, so the wait compares references
        // rather than pixels.
        waitFor(() -> activity.getCurrentBitmap() != before);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        Bitmap result = activity.getCurrentBitmap();
        assertNear(photoColour, result.getPixel(2, 2));
        // Above the middle: the photo's white circle, under the overlay's green outside its own circle.
        int x = result.getWidth() / 2, y = result.getHeight() * 2 / 5;
        int middle = result.getPixel(x, y);
        // OR-ing in 0xFF000000 forces full alpha, so only the colour channels are compared with
        // white.
        assertEquals(Color.WHITE, before.getPixel(x, y) | 0xFF000000);
        assertTrue(Integer.toHexString(middle), Color.green(middle) > Color.red(middle) + 30);
        Launcher.save(activity.getWindow().getDecorView(), "target/overlay-applied.png");

        Bitmap saved = savedPicture(activity, "target/overlay-saved.png");
        // The saved file can be larger than the editor's bitmap, so it is scaled to the same size
        // before the same coordinates are compared.
        Bitmap small = Bitmap.createScaledBitmap(saved, result.getWidth(), result.getHeight(), true);
        assertNear(middle, small.getPixel(x, y));
        assertNear(photoColour, small.getPixel(4, 4));
    }

    /** The overlay's own pixel at a point given as parts of its width and height. */
    private static int overlayPixel(StickerView view, BitmapSticker overlay, float fx, float fy) {
        // Draws the overlay alone onto a transparent bitmap the size of the view. A pixel's alpha
        // then shows only whether the overlay covers that point.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(bitmap), view.getWidth(), view.getHeight());
        float[] p = {overlay.getWidth() * fx, overlay.getHeight() * fy};
        // The point is given in the overlay's own size and mapped through its matrix. The int cast
        // truncates, and a point outside the view would make getPixel throw.
        overlay.getMatrix().mapPoints(p);
        return bitmap.getPixel((int) p[0], (int) p[1]);
    }

    /** A stroke across the overlay at a fifth of its height, clear of its photo's white circle. */
    private static void stroke(StickerView view, BitmapSticker overlay) {
        // Runs from 10% to 90% of the width at 20% of the height, mapped to view coordinates,
        // which is the row overlayPixel samples at (0.5, 0.2).
        float[] p = {overlay.getWidth() * 0.1f, overlay.getHeight() * 0.2f, overlay.getWidth() * 0.9f, overlay.getHeight() * 0.2f};
        overlay.getMatrix().mapPoints(p);
        touch(view, SystemClock.uptimeMillis(), p[0], p[1], p[2], p[3]);
    }

    @Test
    public void cutoutKeptOrDiscardedThroughFilterAndCrop() throws Exception {
        PhotoEditorActivity activity = openEditor(null);
        StickerView stickerView = openOverlay(activity, 2);
        BitmapSticker overlay = (BitmapSticker) stickerView.getStickers().get(0);
        // The sample point starts fully opaque, so a later alpha of 0 can only come from a cutout
        // stroke.
        assertEquals(255, Color.alpha(overlayPixel(stickerView, overlay, 0.5f, 0.2f)));

        // Close drops the strokes made in the cutout bar; Done keeps them.
        tool(activity, R.id.btnCutout).performClick();
        assertEquals(View.GONE, tool(activity, R.id.layoutOpacity).getVisibility());
        stroke(stickerView, overlay);
        // The stroke clears pixels at once while the cutout bar is open. Close must bring them
        // back, and Done must keep them.
        assertEquals(0, Color.alpha(overlayPixel(stickerView, overlay, 0.5f, 0.2f)));
        tool(activity, R.id.btnClose).performClick();
        assertEquals(255, Color.alpha(overlayPixel(stickerView, overlay, 0.5f, 0.2f)));
        assertEquals(View.VISIBLE, tool(activity, R.id.layoutOpacity).getVisibility());
        tool(activity, R.id.btnCutout).performClick();
        stroke(stickerView, overlay);
        tool(activity, R.id.btnDone).performClick();
        assertEquals(0, Color.alpha(overlayPixel(stickerView, overlay, 0.5f, 0.2f)));
        assertEquals(View.VISIBLE, tool(activity, R.id.layoutOpacity).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof OverlayFragment);

        // A filter renders the photo again; the kept cutout stays.
        ShadowGPUImage.lastFilter = null;
        tool(activity, R.id.btnFilter).performClick();
        RecyclerView sets = (RecyclerView) tool(activity, R.id.filterSetRecyclerView);
        waitFor(() -> sets.findViewHolderForAdapterPosition(1) != null);
        sets.findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView filters = (RecyclerView) tool(activity, R.id.filterRecyclerView);
        waitFor(() -> filters.findViewHolderForAdapterPosition(1) != null);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> ShadowGPUImage.lastFilter != null);
        // The extra settle lets the filtered photo be drawn again before the cutout is checked.
        // Two back presses then leave the filter bar.
        Launcher.settle(1000);
        assertEquals(0, Color.alpha(overlayPixel(stickerView, overlay, 0.5f, 0.2f)));
        activity.onBackPressed();
        activity.onBackPressed();

        // Crop (the crop screen, 1:1): the overlay takes the square's proportions, whole again.
        tool(activity, R.id.btnCrop).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop screen gets the overlay's original path, not the path of its current edited
        // image.
        assertEquals(overlay.getOriginalPath(), crop.intent.getStringExtra("key_crop_path"));
        CropActivity cropScreen = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        RecyclerView ratios = cropScreen.findViewById(R.id.crop_ratio_list);
        waitFor(() -> ratios.findViewHolderForAdapterPosition(2) != null);
        // Ratio item 2 is taken as the 1:1 ratio, which the equal width and height checked below
        // bear out.
        ratios.findViewHolderForAdapterPosition(2).itemView.performClick();
        cropScreen.findViewById(R.id.crop_done).performClick();
        waitFor(() -> cropScreen.isFinishing());
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        // The overlay's path moving into the Crop folder shows the cropped file was loaded. The
        // sample point being opaque again shows the earlier cutout did not carry over to it.
        waitFor(() -> overlay.getPath().startsWith(PathUtil.getFolder("Crop")));
        Launcher.settle(500);
        assertEquals(overlay.getWidth(), overlay.getHeight());
        assertEquals(255, Color.alpha(overlayPixel(stickerView, overlay, 0.5f, 0.2f)));
        Launcher.save(activity.getWindow().getDecorView(), "target/overlay-crop.png");
    }
}
