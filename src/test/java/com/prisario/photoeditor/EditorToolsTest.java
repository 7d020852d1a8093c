/*
 * Drives the editor's blur, mosaic and draw tools through their fragments, as a user would, and
 * checks the pictures they produce. openTool opens a tool by its tag on the tool bar and returns
 * the fragment in the container. at and stroke turn fractions of the photo into view coordinates,
 * which assumes the view fits the photo centred and scaled. Results are judged by reading single
 * pixels or by counting the pixels of a row that match a colour within a tolerance.
 * ShadowGPUImage.lastFilter records the filter last rendered, so it is cleared before the blur
 * tool opens and the waits only see this test's filters. Within a test, each tool starts from the
 * bitmap the previous tool left in the editor.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.FreestyleTest.touch;
import static com.prisario.photoeditor.FreestyleTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.Launcher;
import com.prisario.collagemaker.R;
import com.prisario.collagemaker.ShadowGPUImage;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.fragment.BlurFragment;
import com.prisario.photoeditor.fragment.DrawFragment;
import com.prisario.photoeditor.fragment.MosaicFragment;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.view.editor.blur.BlurView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.draw.DrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.IntPredicate;

import filter.EffectFilter;
import filter.GaussianBlurFilter;
import filter.StackBlurFilter;
import pen.BitmapPen;
import pen.EraserPen;
import pen.ShaderPen;
import util.MosaicGroupProvider;

/**
 * The photo editor's blur, mosaic and draw tools, opened from the editor's tool bar; each result
 * goes back to the editor and into the saved picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h700dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {

    /** Taps the tool bar entry of this tool and returns the tool's screen. */
    static Fragment openTool(PhotoEditorActivity activity, int tool) throws InterruptedException {
        // The longer settle gives a tool that just closed time to leave before the bar is read.
        Launcher.settle(600);
        LinearLayout tools = activity.findViewById(R.id.editorTools);
        for (int i = 0; i < tools.getChildCount(); i++) {
            // Every child with a matching tag is clicked and a missing tool does not fail; the
            // caller's instanceof checks catch a wrong or null fragment.
            if (Integer.valueOf(tool).equals(tools.getChildAt(i).getTag())) {
                tools.getChildAt(i).performClick();
            }
        }
        Launcher.settle(300);
        // The fragment currently in the container, or null if the tool has not opened.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** A finger dragged along a slider to the fraction x of its width. */
    static void slide(View seekBar, float x) {
        // The down at the bar's middle, the move and the up share one down time, 10 ms apart. The
        // final x sets the value; for example, 0.9 on a 300-pixel bar ends at 270.
        long t = SystemClock.uptimeMillis();
        float y = seekBar.getHeight() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, seekBar.getWidth() * x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, seekBar.getWidth() * x, y, 0));
    }

    static void click(View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        Launcher.settle(300);
    }

    /** View coordinates of a point of the photo (fractions of its width and height) as the view fits it. */
    static float[] at(View view, Bitmap photo, float fx, float fy) {
        // Fit-centre mapping. For a 720x1000 view and a 600x400 photo the scale is min(1.2, 2.5) =
        // 1.2, the photo shows as 720x480 and the top offset is (1000-480)/2 = 260. Fractions 0.5
        // and 0.15 then map to (360, 332).
        float scale = Math.min(view.getWidth() / (float) photo.getWidth(), view.getHeight() / (float) photo.getHeight());
        return new float[]{(view.getWidth() - photo.getWidth() * scale) / 2 + fx * photo.getWidth() * scale,
                (view.getHeight() - photo.getHeight() * scale) / 2 + fy * photo.getHeight() * scale};
    }

    /** A finger moved across the photo shown in the view, from one point to another (photo fractions). */
    static void stroke(View view, Bitmap photo, float fx1, float fy1, float fx2, float fy2) {
        float[] a = at(view, photo, fx1, fy1);
        float[] b = at(view, photo, fx2, fy2);
        touch(view, SystemClock.uptimeMillis(), a[0], a[1], b[0], b[1]);
    }

    /** How many pixels of the picture's row at fraction fy match the test. */
    static int count(Bitmap picture, float fy, IntPredicate test) {
        int n = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            // The row index truncates; fy 0.15 on a 400-row picture reads row 60, across the full
            // width.
            n += test.test(picture.getPixel(x, (int) (fy * picture.getHeight()))) ? 1 : 0;
        }
        return n;
    }

    /** Whether two colours are alike, channel by channel. */
    static boolean near(int a, int b) {
        // Each of red, green and blue must differ by less than 30; alpha is ignored.
        return Math.abs(Color.red(a) - Color.red(b)) < 30 && Math.abs(Color.green(a) - Color.green(b)) < 30
                && Math.abs(Color.blue(a) - Color.blue(b)) < 30;
    }

    /** The orange mosaic pattern and the yellow of the palette; the generated photos have neither. */
    static final IntPredicate ORANGE = c -> near(c, 0xFFFF9800);
    /**
     * The checks use more than half a row, so that a stroke's rounded ends and edges do not
     * matter.
     */
    static final IntPredicate YELLOW = c -> near(c, 0xFFFFEB3B);

    @Test
    public void blurMosaicAndDrawAreAppliedAndSaved() throws Exception {
        PhotoEditorActivity activity = PhotoEditorTest.openEditor(null);
        Bitmap photo = activity.getCurrentBitmap();

        // Blur: the first type renders on open; another type, a strength, reset, a painted area.
        ShadowGPUImage.lastFilter = null;
        Fragment blur = openTool(activity, PhotoEditorActivity.TOOL_BLUR);
        assertTrue(blur instanceof BlurFragment);
        View root = blur.getView();
        waitFor(() -> ShadowGPUImage.lastFilter instanceof StackBlurFilter);
        RecyclerView types = root.findViewById(R.id.rvEffect);
        // Six blur types are offered.
        assertEquals(6, types.getAdapter().getItemCount());
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> ShadowGPUImage.lastFilter instanceof GaussianBlurFilter);
        // The same filter object is kept, so its strength reflects later moves of the slider and
        // the reset.
        EffectFilter gaussian = (EffectFilter) ShadowGPUImage.lastFilter;
        CustomSeekBar strength = root.findViewById(R.id.blurSeekBar);
        slide(strength, 0.9f);
        Launcher.settle(300);
        assertEquals(strength.getProgress(), gaussian.getStrength());
        // The filter's strength follows the slider's progress, and 90% of the way ends above 80.
        assertTrue(gaussian.getStrength() > 80);
        // Reset goes back to the filter's default strength.
        click(root, R.id.blurReset);
        assertEquals(50, gaussian.getStrength());
        assertEquals(50, strength.getProgress());
        assertEquals("50", ((TextView) root.findViewById(R.id.tvBlurSize)).getText().toString());
        Launcher.save(activity.getWindow().getDecorView(), "target/tools-blur.png");
        click(root, R.id.blurManual);
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutManual).getVisibility());
        BlurView blurView = root.findViewById(R.id.blurView);
        // A horizontal stroke at 15% height enables undo; undo then enables redo.
        stroke(blurView, photo, 0.1f, 0.15f, 0.9f, 0.15f);
        assertTrue(root.findViewById(R.id.btnUndo).isEnabled());
        click(root, R.id.btnUndo);
        assertTrue(root.findViewById(R.id.btnRedo).isEnabled());
        click(root, R.id.btnRedo);
        // Shown, the painted area is tinted; held, compare shows the photo alone.
        click(root, R.id.blurSelectArea);
        // The point sits on the painted row at the photo's middle, and original is the photo's own
        // pixel there.
        float[] painted = at(blurView, photo, 0.5f, 0.15f);
        int original = photo.getPixel(photo.getWidth() / 2, (int) (photo.getHeight() * 0.15f));
        // With the area shown, the view draws a tint over the photo, so the pixel differs.
        assertNotEquals(original, pixel(blurView, painted));
        View compare = root.findViewById(R.id.compare);
        long t = SystemClock.uptimeMillis();
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // While compare is held down the view shows the photo's exact pixel, and releasing it
        // restores the normal view.
        assertEquals(original, pixel(blurView, painted));
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Launcher.save(activity.getWindow().getDecorView(), "target/tools-blur-manual.png");
        // A second tap on select area hides the area again before applying.
        click(root, R.id.blurSelectArea);
        // Apply: the first tap closes the painting panel, the second applies.
        click(root, R.id.confirm);
        // The first confirm returns from the manual panel to the main menu; only the second one
        // applies.
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutMenu).getVisibility());
        click(root, R.id.confirm);
        waitFor(() -> !blur.isAdded());
        // The editor now holds a new bitmap, not the original object.
        assertNotSame(photo, activity.getCurrentBitmap());

        // Mosaic: a texture pattern painted, part of it erased and the erasing undone; back asks.
        Fragment mosaic = openTool(activity, PhotoEditorActivity.TOOL_MOSAIC);
        assertTrue(mosaic instanceof MosaicFragment);
        root = mosaic.getView();
        RecyclerView patterns = root.findViewById(R.id.rvMosaic);
        // Pattern position 4 paints the colour that the row at 15% is later checked for.
        patterns.findViewHolderForAdapterPosition(4).itemView.performClick();
        DrawView drawView = root.findViewById(R.id.drawView);
        stroke(drawView, photo, 0.05f, 0.15f, 0.95f, 0.15f);
        click(root, R.id.btnEraser);
        // A vertical erase across the painted row is undone, so the whole row is painted again.
        stroke(drawView, photo, 0.5f, 0.05f, 0.5f, 0.25f);
        click(root, R.id.btnUndo);
        assertTrue(root.findViewById(R.id.btnRedo).isEnabled());
        Launcher.save(activity.getWindow().getDecorView(), "target/tools-mosaic.png");
        // With a stroke pending, back opens the exit dialog while the tool stays added; dismissing
        // it keeps the work.
        activity.onBackPressed();
        Launcher.settle(300);
        DialogExit dialog = (DialogExit) activity.getSupportFragmentManager().findFragmentByTag(DialogExit.class.getSimpleName());
        assertTrue(mosaic.isAdded());
        dialog.dismiss();
        click(root, R.id.btnSave);
        waitFor(() -> !mosaic.isAdded());
        // More than half of row 15% is orange, for example more than 300 of 600 pixels.
        assertTrue(count(activity.getCurrentBitmap(), 0.15f, ORANGE) > photo.getWidth() / 2);

        // Draw: a colour, a stroke, undo and redo; cancel asks first.
        Fragment draw = openTool(activity, PhotoEditorActivity.TOOL_DRAW);
        assertTrue(draw instanceof DrawFragment);
        root = draw.getView();
        RecyclerView colors = root.findViewById(R.id.recycler_color);
        // Scrolling first binds a holder for position 18, the colour the row at 85% is later
        // checked for.
        colors.scrollToPosition(18);
        Launcher.settle(300);
        colors.findViewHolderForAdapterPosition(18).itemView.performClick();
        DrawView canvas = root.findViewById(R.id.draw_view);
        stroke(canvas, photo, 0.05f, 0.85f, 0.95f, 0.85f);
        click(root, R.id.btn_undo);
        // Undoing the only stroke disables undo, and redo brings the stroke back.
        assertFalse(root.findViewById(R.id.btn_undo).isEnabled());
        click(root, R.id.btn_redo);
        Launcher.save(activity.getWindow().getDecorView(), "target/tools-draw.png");
        // Cancel with a stroke asks first, just as back does.
        click(root, R.id.btn_cancel);
        dialog = (DialogExit) activity.getSupportFragmentManager().findFragmentByTag(DialogExit.class.getSimpleName());
        assertTrue(draw.isAdded());
        dialog.dismiss();
        click(root, R.id.btn_confirm);
        waitFor(() -> !draw.isAdded());
        Launcher.save(activity.getWindow().getDecorView(), "target/tools-editor.png");

        // Saved, the picture carries the mosaic and the drawing.
        activity.findViewById(R.id.btnSave).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        String path = ((ShareParams) intent.getParcelableExtra(ShareParams.EXTRA_PARAMS)).getSharePaths().get(0);
        // Saving is asynchronous. The share intent carries the path at once, but the test waits
        // until SaveManager knows where the file was stored, a URI readable through the content
        // resolver.
        waitFor(() -> SaveManager.getInstance().getSavedLocation(path) != null);
        Bitmap saved;
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(SaveManager.getInstance().getSavedLocation(path)))) {
            saved = BitmapFactory.decodeStream(in);
        }
        try (OutputStream out = new FileOutputStream("target/tools-saved.png")) {
            saved.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(count(saved, 0.15f, ORANGE) > saved.getWidth() / 2);
        assertTrue(count(saved, 0.85f, YELLOW) > saved.getWidth() / 2);
        // The middle row has no yellow, so the drawing stayed on its own row.
        assertEquals(0, count(saved, 0.5f, YELLOW));
    }

    @Test
    public void blurLiesWithinTheChosenArea() throws Exception {
        PhotoEditorActivity activity = PhotoEditorTest.openEditor(null);
        Bitmap photo = activity.getCurrentBitmap();
        ShadowGPUImage.lastFilter = null;
        View root = openTool(activity, PhotoEditorActivity.TOOL_BLUR).getView();
        BlurView blurView = root.findViewById(R.id.blurView);
        waitFor(() -> ShadowGPUImage.lastFilter instanceof StackBlurFilter);
        // A red stand-in for the blurred copy shows where the blur goes.
        Bitmap red = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A fully red copy takes the blurred copy's place, so every red pixel in the saved bitmap
        // marks where blur is applied.
        blurView.setBlurBitmap(red);
        Bitmap round = blurView.createSaveBitmap();
        // The default area covers the middle but not the corner at 5%.
        assertEquals(Color.RED, at(round, 0.5f, 0.5f));
        assertEquals(at(photo, 0.05f, 0.05f), at(round, 0.05f, 0.05f));
        click(root, R.id.blurLinear);
        Bitmap band = blurView.createSaveBitmap();
        // The linear area is a horizontal band: red at the left edge at half height, the photo at
        // the top middle.
        assertEquals(Color.RED, at(band, 0.05f, 0.5f));
        assertEquals(at(photo, 0.5f, 0.1f), at(band, 0.5f, 0.1f));
        // By hand: only what the brush paints and the eraser leaves.
        click(root, R.id.blurManual);
        // In manual mode nothing is blurred until painted.
        assertEquals(at(photo, 0.5f, 0.5f), at(blurView.createSaveBitmap(), 0.5f, 0.5f));
        stroke(blurView, photo, 0.05f, 0.5f, 0.95f, 0.5f);
        NavigationLayout brushes = root.findViewById(R.id.navigationLayoutManual);
        // Child 1 of the brush bar is the eraser. The vertical erase through the middle removes
        // blur from the centre of the painted horizontal line.
        brushes.getChildAt(1).performClick();
        stroke(blurView, photo, 0.5f, 0.3f, 0.5f, 0.7f);
        Bitmap manual = blurView.createSaveBitmap();
        assertEquals(Color.RED, at(manual, 0.2f, 0.5f));
        assertEquals(at(photo, 0.5f, 0.5f), at(manual, 0.5f, 0.5f));
        // A point left of the erase but below the painted line was never painted, so it keeps the
        // photo.
        assertEquals(at(photo, 0.2f, 0.8f), at(manual, 0.2f, 0.8f));
    }

    /**
     * Overload of at that reads a pixel at fractions of the bitmap's size, with indices truncated.
     */
    private static int at(Bitmap bitmap, float fx, float fy) {
        return bitmap.getPixel((int) (fx * bitmap.getWidth()), (int) (fy * bitmap.getHeight()));
    }

    @Test
    public void mosaicPatternsEraserAndSize() throws Exception {
        PhotoEditorActivity activity = PhotoEditorTest.openEditor(null);
        Bitmap photo = activity.getCurrentBitmap();
        MosaicFragment mosaic = (MosaicFragment) openTool(activity, PhotoEditorActivity.TOOL_MOSAIC);
        View root = mosaic.getView();
        RecyclerView patterns = root.findViewById(R.id.rvMosaic);
        assertEquals(5, patterns.getAdapter().getItemCount());
        DrawView drawView = root.findViewById(R.id.drawView);
        CustomSeekBar size = root.findViewById(R.id.seekBar);
        View eraser = root.findViewById(R.id.btnEraser);
        // The first pattern is chosen and framed; the eraser has a size of its own.
        assertSame(MosaicGroupProvider.getInstance().getMosaicGroups().get(0).getMosaicList().get(0), mosaic.getCurrentMosaicEntity());
        // The chosen pattern's FrameLayout shows a foreground, which is the frame around it.
        assertNotNull(((FrameLayout) patterns.getChildAt(0)).getForeground());
        assertEquals(50, size.getProgress());
        click(root, R.id.btnEraser);
        assertTrue(drawView.getPen() instanceof EraserPen);
        // The paint size starts at 50 and the eraser's at 100, and each tool keeps its own value.
        assertEquals(100, size.getProgress());
        slide(size, 0.3f);
        int eraserSize = size.getProgress();
        click(root, R.id.btnEraser);
        assertEquals(50, size.getProgress());
        click(root, R.id.btnEraser);
        // The eraser size set by sliding comes back after switching away and back.
        assertEquals(eraserSize, size.getProgress());
        // With the eraser on no pattern is framed; tapping the chosen one goes back to painting.
        assertNull(((FrameLayout) patterns.getChildAt(0)).getForeground());
        patterns.getChildAt(0).performClick();
        Launcher.settle(300);
        assertFalse(eraser.isSelected());
        assertTrue(drawView.getPen() instanceof ShaderPen && !(drawView.getPen() instanceof EraserPen));
        // Tapping the chosen pattern leaves the eraser, restores the painting pen and its size of
        // 50, and frames the pattern again.
        assertEquals(50, size.getProgress());
        assertNotNull(((FrameLayout) patterns.getChildAt(0)).getForeground());
        // Saving with nothing painted leaves the picture as it was.
        click(root, R.id.btnSave);
        assertFalse(mosaic.isAdded());
        // Saving with no stroke keeps the very same bitmap object in the editor.
        assertSame(photo, activity.getCurrentBitmap());
        // The blurred pixel pattern paints a blurred copy of the photo: the disc's edge blurs.
        root = openTool(activity, PhotoEditorActivity.TOOL_MOSAIC).getView();
        patterns = root.findViewById(R.id.rvMosaic);
        patterns.getChildAt(1).performClick();
        stroke(root.findViewById(R.id.drawView), photo, 0.05f, 0.5f, 0.95f, 0.5f);
        click(root, R.id.btnSave);
        waitFor(() -> activity.getCurrentBitmap() != photo);
        Bitmap result = activity.getCurrentBitmap();
        // At x 10% on the middle row the result stays close to the photo's colour there.
        assertTrue(near(at(photo, 0.1f, 0.5f), at(result, 0.1f, 0.5f)));
        // Pixels on the middle row that are near neither the photo's colour at x 10% nor white
        // come from the blurred edge of the disc. They must exceed a twentieth of the width, for
        // example 30 of 600.
        assertTrue(count(result, 0.5f, c -> !near(c, at(photo, 0.1f, 0.5f)) && !near(c, Color.WHITE)) > result.getWidth() / 20);
    }

    @Test
    public void drawPensAndEyedropper() throws Exception {
        PhotoEditorActivity activity = PhotoEditorTest.openEditor(null);
        Bitmap photo = activity.getCurrentBitmap();
        Fragment draw = openTool(activity, PhotoEditorActivity.TOOL_DRAW);
        View root = draw.getView();
        DrawView canvas = root.findViewById(R.id.draw_view);
        RecyclerView pens = root.findViewById(R.id.recycler_pen);
        CustomSeekBar size = root.findViewById(R.id.seek_bar_size);
        // The text pen: no opacity, its own size; a bitmap pen: its brush images, the first one taken.
        pens.getChildAt(0).performClick();
        Launcher.settle(300);
        assertTrue(canvas.getPen() instanceof pen.TextPen);
        assertEquals(View.GONE, root.findViewById(R.id.group_opacity).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layout_middle).getVisibility());
        // The text pen hides the opacity and middle groups and uses a size of 50.
        assertEquals(50, size.getProgress());
        pens.getChildAt(2).performClick();
        Launcher.settle(300);
        assertTrue(canvas.getPen() instanceof BitmapPen);
        assertNotNull(((BitmapPen) canvas.getPen()).getPenBitmap());
        assertEquals(View.VISIBLE, root.findViewById(R.id.recycler_bitmap).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.recycler_color).getVisibility());
        // The bitmap pen takes its first brush image, shows the brush image list in place of the
        // colour list, and uses a size of 20.
        assertEquals(20, size.getProgress());
        // With nothing drawn, back leaves without asking.
        activity.onBackPressed();
        Launcher.settle(300);
        assertFalse(draw.isAdded());
        // With no stroke, back closes the tool and no exit dialog exists.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(DialogExit.class.getSimpleName()));

        // The eyedropper takes the white of the disc; the pen then draws in it.
        root = openTool(activity, PhotoEditorActivity.TOOL_DRAW).getView();
        canvas = root.findViewById(R.id.draw_view);
        RecyclerView colors = root.findViewById(R.id.recycler_color);
        // Colour position 0 opens the eyedropper over the photo.
        colors.getChildAt(0).performClick();
        Launcher.settle(300);
        View picker = root.findViewById(R.id.color_picker_view);
        assertEquals(View.VISIBLE, picker.getVisibility());
        float[] disc = at(picker, photo, 0.5f, 0.5f);
        touch(picker, SystemClock.uptimeMillis(), disc[0], disc[1], disc[0], disc[1]);
        Launcher.settle(300);
        // The tap at the disc's centre picks its colour and closes the eyedropper.
        assertEquals(View.GONE, picker.getVisibility());
        stroke(canvas, photo, 0.05f, 0.15f, 0.95f, 0.15f);
        click(root, R.id.btn_confirm);
        waitFor(() -> activity.getCurrentBitmap() != photo);
        // The stroke was drawn in exactly the picked white.
        assertEquals(Color.WHITE, at(activity.getCurrentBitmap(), 0.3f, 0.15f));
    }

    /** The colour the view shows at this point. */
    static int pixel(View view, float[] point) {
        // Renders the view's whole current drawing, overlays included, into a fresh bitmap of its
        // size, then reads the point with truncated coordinates.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) point[0], (int) point[1]);
    }
}
