/*
 * Drives the photo editor's cutout tool through real clicks and synthesized touches, with native
 * graphics so that pixel reads give real colours. Each test opens the editor, or the freestyle
 * screen, through helpers in sibling test classes. It picks the tool by the tag on its tool bar
 * entry, then checks alpha and colour in the cutout's working bitmap, in the saved sticker file
 * and in the editor's resulting bitmap. The steps within a test share one activity, so each step
 * depends on the state the earlier steps left. Launcher.settle and waitFor pace the clicks. The
 * before-each step empties the custom sticker folder, so the sticker counts and first-entry
 * lookups refer only to what the running test saved.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.FreestyleTest.touch;
import static com.prisario.photoeditor.FreestyleTest.waitFor;
import static com.prisario.photoeditor.PhotoEditorTest.openEditor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.collagemaker.Launcher;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.entity.LocalSticker;
import com.prisario.photoeditor.view.cutout.AlphaFrameLayout;
import com.prisario.photoeditor.view.cutout.CutoutView;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.sticker.StickerManager;
import com.welmerix.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import util.PathUtil;

/**
 * The photo editor's cutout tool: erasing and repairing, undo and redo, the preview background,
 * the shape mask, saving as a custom sticker, the edit menu's backgrounds, back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h700dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutTest {

    /**
     * Runs before every test. Deleting the custom sticker folder makes getCustomStickers start
     * empty, so waiting for a size of 1 and reading get(0) both find the sticker this test saved.
     */
    @Before
    public void noCustomStickers() {
        FreestyleTest.deleteTree(new File(PathUtil.getFolder(StickerManager.CUSTOM_FOLDER)));
    }

    /** Taps the editor's tool bar entry of the tool. */
    static void openTool(PhotoEditorActivity activity, int tool) throws InterruptedException {
        // The tool bar's children carry their tool constant as an Integer tag.
        LinearLayout tools = activity.findViewById(R.id.editorTools);
        for (int i = 0; i < tools.getChildCount(); i++) {
            // Integer.valueOf(tool).equals(tag) matches by value and is false for a child whose
            // tag is null, so untagged children are skipped.
            if (Integer.valueOf(tool).equals(tools.getChildAt(i).getTag())) {
                tools.getChildAt(i).performClick();
                // Only the first matching entry is clicked, and settling gives the tool's fragment
                // time to appear before the caller looks for its views.
                Launcher.settle(400);
                return;
            }
        }
        // Reached only when no child carries the tag, which fails the calling test.
        throw new AssertionError("no tool " + tool);
    }

    /** The picture's pixel under the view's centre. */
    private static int centre(CutoutView view) {
        // The working bitmap is the one that erasing and repairing change, so an alpha of 0 at its
        // middle means erased and 255 means intact. Integer division picks the middle, for example
        // column 200 of a bitmap 401 pixels wide.
        Bitmap bitmap = view.getCurrentBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void eraseShapeSaveAsStickerAndApply() throws Exception {
        PhotoEditorActivity activity = openEditor(null);
        openTool(activity, PhotoEditorActivity.TOOL_CUTOUT);
        CutoutView cutoutView = activity.findViewById(R.id.cutout_view);
        View undo = activity.findViewById(R.id.btn_undo);
        // Undo starts disabled because no stroke has been made yet.
        assertFalse(undo.isEnabled());

        // A stroke across the middle erases it; undo brings it back, redo takes it away again.
        int w = cutoutView.getWidth(), h = cutoutView.getHeight();
        // A drag from 20% to 80% of the width at half height, for example from x 144 to 576 on a
        // 720-pixel view, passes over the middle that centre() reads.
        touch(cutoutView, SystemClock.uptimeMillis(), w * 0.2f, h / 2f, w * 0.8f, h / 2f);
        Launcher.settle(200);
        // The settle lets the stroke land before the middle is checked for full transparency.
        assertEquals(0, Color.alpha(centre(cutoutView)));
        assertTrue(undo.isEnabled());
        undo.performClick();
        // Undo restores the pixel to fully opaque, and redo replays the same erase.
        assertEquals(255, Color.alpha(centre(cutoutView)));
        activity.findViewById(R.id.btn_redo).performClick();
        assertEquals(0, Color.alpha(centre(cutoutView)));

        // The dark preview background.
        AlphaFrameLayout frame = activity.findViewById(R.id.alpha_frame_layout);
        // One click turns on the black style, so the preview does not start in it.
        activity.findViewById(R.id.btn_alpha_switch).performClick();
        assertTrue(frame.isBlackStyle());
        // Writes a screenshot into target for a person to inspect; no assertion reads it.
        Launcher.save(activity.getWindow().getDecorView(), "target/cutout-erase.png");

        // Saved as a custom sticker: the file keeps the erased band transparent.
        activity.findViewById(R.id.btn_save_sticker).performClick();
        // Saving completes asynchronously, so the test polls until the custom list holds exactly
        // one sticker, the one this test made.
        waitFor(() -> StickerManager.getCustomStickers().size() == 1);
        List<LocalSticker> custom = StickerManager.getCustomStickers();
        Bitmap sticker = BitmapFactory.decodeFile(custom.get(0).getPath());
        // The erased middle row stays transparent in the decoded file, so the sticker is saved
        // with its alpha.
        assertEquals(0, Color.alpha(sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2)));
        // Two rows from the top, outside the horizontal band, the pixel stays opaque; only the
        // band was erased.
        assertEquals(255, Color.alpha(sticker.getPixel(sticker.getWidth() / 2, 2)));
        // After a save the button is disabled.
        assertFalse(activity.findViewById(R.id.btn_save_sticker).isEnabled());

        // Shape mode: the "Love" group scrolls to the heart, which masks the photo.
        activity.findViewById(R.id.radio_shape).performClick();
        // Choosing shape mode makes the shape overlay visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cutout_shape_view).getVisibility());
        RecyclerView types = activity.findViewById(R.id.rv_shape_type);
        RecyclerView shapes = activity.findViewById(R.id.rv_shape);
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so each list
        // gets time to bind before a row is clicked.
        Launcher.settle(200);
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        Launcher.settle(300);
        shapes.findViewHolderForAdapterPosition(7).itemView.performClick();
        Launcher.settle(200);
        Launcher.save(activity.getWindow().getDecorView(), "target/cutout-shape.png");

        // Next: the edit menu; "Add" picks a photo (request 49) that becomes the heart's background.
        activity.findViewById(R.id.btn_next).performClick();
        // The edit menu's views appear only after the click is handled, so the test polls until
        // the backgrounds container can be found.
        waitFor(() -> activity.findViewById(R.id.cutoutEditBackgrounds) != null);
        ViewGroup backgrounds = activity.findViewById(R.id.cutoutEditBackgrounds);
        // The count is taken before adding, so exactly one new child proves the picked photo
        // joined the list. Child 0 is the entry that starts the pick.
        int items = backgrounds.getChildCount();
        backgrounds.getChildAt(0).performClick();
        OverlayTest.pickPhoto(activity, 2);
        waitFor(() -> backgrounds.getChildCount() == items + 1);
        Launcher.save(activity.getWindow().getDecorView(), "target/cutout-edit.png");

        // Applying hands it to the editor and closes the tool.
        activity.findViewById(R.id.cutoutEditDone).performClick();
        Launcher.settle(300);
        // No fragment left in the container means the cutout tool has closed.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        Bitmap result = activity.getCurrentBitmap();
        int corner = result.getPixel(2, 2);
        int middle = result.getPixel(result.getWidth() / 2, result.getHeight() / 2);
        // OR-ing in 0xFF000000 sets the alpha to 255, so only red, green and blue are compared
        // with white; for example 0x00FFFFFF becomes 0xFFFFFFFF.
        assertEquals(Color.WHITE, middle | 0xFF000000);
        // The corner must be fully opaque and unlike the middle. The corner's hex value is the
        // failure message, so a failing run shows the colour found.
        assertTrue(Integer.toHexString(corner), Color.alpha(corner) == 255 && corner != middle);
        Launcher.save(activity.getWindow().getDecorView(), "target/cutout-applied.png");
        Bitmap saved = OverlayTest.savedPicture(activity, "target/cutout-saved.png");
        // The saved picture is square.
        assertEquals(saved.getHeight(), saved.getWidth());

        // The saved sticker is on the sticker menu's custom page (after its "add" cell).
        openTool(activity, PhotoEditorActivity.TOOL_STICKER);
        CustomTabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tabs are added after the menu opens, so the test waits for a second tab and then opens
        // it.
        waitFor(() -> tabs.getTabContainer().getChildCount() > 1);
        tabs.getTabContainer().getChildAt(1).performClick();
        Launcher.settle(300);
        // ViewPager2 holds its pages in an internal RecyclerView, which is its child 0;
        // findViewByPosition(1) gives the second page's view.
        RecyclerView pages = (RecyclerView) ((ViewPager2) activity.findViewById(R.id.sticker_pager)).getChildAt(0);
        RecyclerView list = pages.getLayoutManager().findViewByPosition(1).findViewById(R.id.custom_sticker_list);
        // Two items: the add cell plus the single sticker this test saved.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void penPopupSizesRepairAndBack() throws Exception {
        PhotoEditorActivity activity = openEditor(null);
        // The original bitmap is kept both for its centre pixel after the repair and for the
        // identity check after leaving.
        Bitmap photo = activity.getCurrentBitmap();
        openTool(activity, PhotoEditorActivity.TOOL_CUTOUT);
        CutoutView view = activity.findViewById(R.id.cutout_view);
        TextView label = activity.findViewById(R.id.tv_size);

        // The size label's popup marks the pen the label names (the eraser at first).
        label.performClick();
        // Robolectric's shadow application returns the last popup shown, the one the size label
        // opened. Its child 0 is the eraser entry and child 1 the repair entry.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(items.getChildAt(0).isSelected());
        assertFalse(items.getChildAt(1).isSelected());
        // With the repair pen picked, the bar sets the repair size only.
        items.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.repair), label.getText().toString());
        // The eraser size is read before the bar moves, to show that moving it leaves the eraser's
        // size alone.
        int eraserSize = view.eraserPen.getEraserSize();
        View bar = activity.findViewById(R.id.seek_bar_size);
        // A down and an up at 10% of the bar's width set a small value, below 20 for the repair
        // size.
        touch(bar, SystemClock.uptimeMillis(), bar.getWidth() * 0.1f, bar.getHeight() / 2f, bar.getWidth() * 0.1f, bar.getHeight() / 2f);
        assertEquals(eraserSize, view.eraserPen.getEraserSize());
        assertTrue(view.eraserPen.getRepairSize() < 20);
        // Reopening the popup shows the repair entry still selected.
        label.performClick();
        assertTrue(items.getChildAt(1).isSelected());

        // The middle erased, then repaired: the photo's pixel is back.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // The popup only chose which size the bar edits. The touch still erases, so the middle
        // turns transparent until the repair button is pressed.
        touch(view, SystemClock.uptimeMillis(), x, y, x, y);
        assertEquals(0, Color.alpha(centre(view)));
        activity.findViewById(R.id.btn_repair).performClick();
        touch(view, SystemClock.uptimeMillis(), x, y, x, y);
        // The repaired pixel equals the photo's centre pixel exactly. This compares two bitmaps by
        // their own centres, so the cutout's picture matches the photo's dimensions.
        assertEquals(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2), centre(view));

        // Back closes the edit menu first, then asks; leaving keeps the editor's picture.
        activity.findViewById(R.id.btn_next).performClick();
        waitFor(() -> activity.findViewById(R.id.cutoutEditBackgrounds) != null);
        // The first back only hides the edit menu; its view still exists but is no longer shown.
        activity.onBackPressed();
        assertFalse(activity.findViewById(R.id.cutoutEditBackgrounds).isShown());
        // The second back opens the exit dialog, found by the simple class name it was added
        // under, and its exit button is pressed.
        activity.onBackPressed();
        Launcher.settle(300);
        ((DialogExit) activity.getSupportFragmentManager().findFragmentByTag(DialogExit.class.getSimpleName()))
                .getDialog().findViewById(R.id.btn_exit).performClick();
        Launcher.settle(300);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        // The editor still holds the very same bitmap object, so leaving discards every cutout
        // change.
        assertSame(photo, activity.getCurrentBitmap());
    }

    @Test
    public void freestyleCustomStickerIsCutOutAndComesBack() throws Exception {
        FreestyleActivity freestyle = FreestyleTest.openFreestyle();
        StickerView stickers = freestyle.findViewById(R.id.stickerView);
        // clickTag with 4 opens the bottom entry whose menu holds the sticker tabs and pager used
        // below.
        FreestyleTest.clickTag(FreestyleTest.nav(freestyle), 4);
        CustomTabLayout tabs = freestyle.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabContainer().getChildCount() > 1);
        tabs.getTabContainer().getChildAt(1).performClick();
        Launcher.settle(300);
        RecyclerView pages = (RecyclerView) ((ViewPager2) freestyle.findViewById(R.id.sticker_pager)).getChildAt(0);
        RecyclerView list = pages.getLayoutManager().findViewByPosition(1).findViewById(R.id.custom_sticker_list);
        // Adapter position 0 on the custom page starts a photo pick instead of applying a sticker.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The picked photo opens the photo editor at the cutout (request 82).
        ShadowActivity.IntentForResult pick = shadowOf(freestyle).getNextStartedActivityForResult();
        // The intent freestyle started is replayed into a real PhotoSelectActivity, so the picker
        // runs its own code.
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pick.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photoRecycler);
        // The grid loads asynchronously; the wait needs both items in the adapter and bound
        // children before the last position is clicked.
        waitFor(() -> grid.getAdapter().getItemCount() > 4 && grid.getChildCount() > 4);
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        Launcher.settle(300);
        // Hands the picker's result code and intent back to freestyle, as if the picker had
        // finished, and freestyle then starts the editor for a result.
        shadowOf(freestyle).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowActivity.IntentForResult cut = shadowOf(freestyle).getNextStartedActivityForResult();
        assertEquals(82, cut.requestCode);
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, cut.intent).setup().get();
        // The editor opens straight into the cutout, so the test waits for the cutout view instead
        // of opening the tool.
        waitFor(() -> editor.findViewById(R.id.cutout_view) != null);

        // Saving the cut-out as a sticker hands it back; freestyle puts it on its canvas.
        CutoutView view = editor.findViewById(R.id.cutout_view);
        touch(view, SystemClock.uptimeMillis(), view.getWidth() * 0.2f, view.getHeight() / 2f, view.getWidth() * 0.8f, view.getHeight() / 2f);
        editor.findViewById(R.id.btn_save_sticker).performClick();
        // In this flow saving the sticker finishes the editor, so the test waits for finishing
        // before reading its result.
        waitFor(editor::isFinishing);
        String path = shadowOf(editor).getResultIntent().getStringExtra("CUTOUT_PATH");
        // The returned path is the saved custom sticker's file; with the folder emptied before the
        // test, get(0) is that sticker.
        assertEquals(StickerManager.getCustomStickers().get(0).getPath(), path);
        shadowOf(freestyle).receiveResult(cut.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Once the editor's result is delivered, freestyle adds the cut-out as the one sticker on
        // its canvas.
        waitFor(() -> stickers.getStickerCount() == 1);
        Launcher.save(freestyle.getWindow().getDecorView(), "target/cutout-freestyle.png");
    }
}
