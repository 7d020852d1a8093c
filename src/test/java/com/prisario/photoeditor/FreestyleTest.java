/*
 * Robolectric tests that drive the freestyle collage editor from the home screen through the photo
 * picker, then use its bottom bar for layout, background, per-photo edits, drawing, frames,
 * filters, adding a photo and leaving. Other tests build the canvas and drawing views directly and
 * check template placement, hit-testing and undo/redo. openFreestyle builds the activity chain,
 * and waitFor, clickTag and touch drive it. They idle the looper, pass the click guard and send
 * synthetic gestures. Several static singletons outlive a single test, so each test that uses one
 * resets it first.
 */
package com.prisario.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ActivityTracker;
import com.lb.library.ClickUtils;
import com.prisario.collagemaker.HostMedia;
import com.prisario.collagemaker.Launcher;
import com.prisario.collagemaker.R;
import com.prisario.collagemaker.ShadowGPUImage;
import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.ui.freestyle.FreestyleLayoutMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleSingleEditMenu;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestyleBgView;
import com.prisario.photoeditor.view.freestyle.template.Template;
import com.prisario.photoeditor.view.freestyle.template.TemplateHelper;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.draw.DrawCacheManager;
import com.welmerix.draw.DrawView;
import com.welmerix.draw.PenProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import collage.FreestyleItem;
import collage.FreestyleLayout;
import collage.FreestylePhoto;
import download.DownloadConfig;
import effect.Filter;
import frame.FrameBeanHelper;
import resource.ResourceManager;

/**
 * The freestyle editor's jobs from the home screen (canvas, layout, background, photo edits,
 * drawing, frame, filter, adding a photo, leaving), and the rules of its canvas they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h700dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreestyleTest {

    /** Home screen → Freestyle → picker: picks the first three photos, confirms, and opens the editor. */
    static FreestyleActivity openFreestyle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Four photos are installed. Picking starts four from the end and takes three, which
        // leaves one of those four for addAFourthPhoto.
        HostMedia.install(app, 4);
        // The permission is granted on the application shadow before any activity is built, since
        // the picker reads the device's images.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // JVM-wide statics made for one application per process: the double-tap guard (a new test's
        // clock starts again) and the activity tracker (it watches the first test's application only).
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Null is the receiver because the field is static, and zero puts the last click far in
        // the past.
        last.setLong(null, 0L);
        Field tracking = ActivityTracker.class.getDeclaredField("initialized");
        tracking.setAccessible(true);
        tracking.setBoolean(ActivityTracker.getInstance(), false);
        // The flag is cleared first so init attaches the tracker to this test's application and
        // not the one it saw first.
        ActivityTracker.getInstance().init(app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.settle(500);
        home.findViewById(R.id.btn_freestyle).performClick();
        // performClick on the home button only records the intent, and the shadow hands it over so
        // the picker can be built from it.
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photoRecycler);
        // Both checks are needed: findViewHolderForAdapterPosition returns null for positions with
        // no laid-out view, even after the adapter has items.
        waitFor(() -> grid.getAdapter().getItemCount() > 4 && grid.getChildCount() > 4);
        // For example, with 5 items first is 1, so positions 1, 2 and 3 are picked and position 4
        // stays unselected.
        int first = grid.getAdapter().getItemCount() - 4;
        for (int i = 0; i < 3; i++) {
            grid.findViewHolderForAdapterPosition(first + i).itemView.performClick();
        }
        picker.findViewById(R.id.btnConfirm).performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        // The target class is checked before building, so a wrong intent fails here and not as an
        // odd crash in setup.
        assertEquals(FreestyleActivity.class.getName(), editor.getComponent().getClassName());
        FreestyleActivity activity = Robolectric.buildActivity(FreestyleActivity.class, editor).setup().get();
        // The first layout's bound points are null until the canvas has placed it, so they serve
        // as the sign that the editor is ready.
        waitFor(() -> activity.mFreeStyleView.getFreestyleLayouts().get(0).getBoundPoints() != null);
        return activity;
    }

    /** Idles the main looper in real time until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before every idle step, so a condition that never holds
            // fails with "timed out" after about ten seconds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Launcher.settle(100);
        }
        // After the condition holds, the looper is idled a little longer so work it set off can
        // finish before the caller asserts.
        Launcher.settle(300);
    }

    /** Clicks the bar entry with this tag (past the double-tap guard). */
    static void clickTag(NavigationLayout nav, int tag) throws InterruptedException {
        // This wait comes before the click so the guard doesn't drop it as a second tap after the
        // previous click.
        Launcher.settle(600);
        for (int i = 0; i < nav.getChildCount(); i++) {
            // The tag is boxed and compared with equals, so children with a null or non-integer
            // tag never match.
            if (Integer.valueOf(tag).equals(nav.getChildAt(i).getTag())) {
                nav.getChildAt(i).performClick();
                Launcher.settle(300);
                return;
            }
        }
        throw new AssertionError("no navigation entry " + tag);
    }

    /** A finger down and up (optionally moved) on the view, at view coordinates. */
    static void touch(View view, long time, float x1, float y1, float x2, float y2) {
        // Every event shares one down time. Four moves step 10 ms apart toward the end point, and
        // up follows at 50 ms. For 60 to 300 the moves land at x 120, 180, 240 and 300, and equal
        // points give a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    static NavigationLayout nav(FreestyleActivity activity) {
        // This finds the editor's main bar. Edit menus carry their own bar inside menuContainer,
        // as at 176.
        return activity.findViewById(R.id.navigationLayout);
    }

    @Test
    public void canvasLayoutBackgroundAndPhotoEdits() throws Exception {
        FreestyleActivity activity = openFreestyle();
        assertEquals(3, activity.mFreeStyleView.getFreestylePhotos().size());
        assertEquals(TemplateHelper.get().getDefaultTemplate(3), activity.mFreeStyleView.getTemplate());

        clickTag(nav(activity), 1);
        assertTrue(activity.menuManager.getCurrentMenu() instanceof FreestyleLayoutMenu);
        RecyclerView layouts = activity.findViewById(R.id.layoutRecyclerView);
        // Child 2 is taken as adapter position 2, which the next line checks against the third
        // template for three photos.
        layouts.getChildAt(2).performClick();
        assertEquals(TemplateHelper.get().getTemplates(3).get(2), activity.mFreeStyleView.getTemplate());
        // Back closes the layout menu, and the next wait lets the shuffle click pass the click
        // guard.
        activity.onBackPressed();
        // Shuffle: another layout for three photos.
        Launcher.settle(600);
        activity.findViewById(R.id.btnShuffle).performClick();
        // Shuffle must leave the chosen template and still pick one with three slots.
        assertNotEquals(TemplateHelper.get().getTemplates(3).get(2), activity.mFreeStyleView.getTemplate());
        assertEquals(3, activity.mFreeStyleView.getTemplate().getCount());

        clickTag(nav(activity), 3);
        ((RecyclerView) activity.findViewById(R.id.bgRecyclerView)).getChildAt(2).performClick();
        // The third background entry sets a plain black colour as the background object.
        assertEquals(Color.BLACK, ((FreestyleBgView) activity.findViewById(R.id.freestyleBgView)).getBgObject());
        activity.onBackPressed();
        Launcher.settle(300);

        // A tap on the top photo (through the layers above the canvas) opens its edit menu: flip, then rotate.
        FreestyleLayout layout = activity.mFreeStyleView.getFreestyleLayouts().get(2);
        float[] bounds = layout.getBoundPoints();
        // Bound points are read as x,y pairs, and the midpoint of the first and third points is
        // used as the tap spot.
        float x = (bounds[0] + bounds[4]) / 2;
        float y = (bounds[1] + bounds[5]) / 2;
        // The tap goes to the parent view, so it must be passed down through whatever is layered
        // over the canvas.
        touch(activity.freestyleParentView, SystemClock.uptimeMillis(), x, y, x, y);
        Launcher.settle(300);
        assertTrue(activity.menuManager.getCurrentMenu() instanceof FreestyleSingleEditMenu);
        // Identity, not equality: the tapped layout object itself becomes current.
        assertTrue(activity.mFreeStyleView.getCurrentLayout() == layout);
        NavigationLayout edit = activity.findViewById(R.id.menuContainer).findViewById(R.id.navigationLayout);
        // Rotation is read before the edits so the check below is relative. Tag 4 flips, tag 6
        // turns by 90 degrees.
        float rotation = layout.getRotation();
        clickTag(edit, 4);
        clickTag(edit, 6);
        assertTrue(layout.isFlipHorizontal());
        assertEquals(rotation + 90f, layout.getRotation(), 0.01f);
        Launcher.save(activity.getWindow().getDecorView(), "target/freestyle-canvas.png");
    }

    @Test
    public void drawAStroke() throws Exception {
        // The draw cache is a singleton, so strokes from earlier tests are released before
        // drawing.
        DrawCacheManager.getInstance().release();
        FreestyleActivity activity = openFreestyle();
        clickTag(nav(activity), 5);
        View drawView = activity.findViewById(R.id.drawView);
        // A horizontal stroke at y 80 from x 60 to 300; below, its midpoint must be painted while
        // the same x at y 300 stays transparent.
        touch(activity.freestyleParentView, SystemClock.uptimeMillis(), 60, 80, 300, 80);
        Launcher.settle(300);
        // An enabled undo button shows that the stroke was recorded as a step.
        assertTrue(activity.findViewById(R.id.drawUndo).isEnabled());
        Bitmap drawing = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        drawView.draw(new Canvas(drawing));
        assertNotEquals(0, Color.alpha(drawing.getPixel(180, 80)));
        assertEquals(0, Color.alpha(drawing.getPixel(180, 300)));
        Launcher.save(activity.getWindow().getDecorView(), "target/freestyle-draw.png");
    }

    @Test
    public void addADownloadedFrame() throws Exception {
        FreestyleActivity activity = openFreestyle();
        // The frame folder is emptied so the chosen frame is not already on disk.
        deleteTree(new File(DownloadConfig.FRAME_DIR));
        clickTag(nav(activity), 7);
        RecyclerView categories = activity.findViewById(R.id.frameMenuRecyclerView);
        waitFor(() -> categories.findViewHolderForAdapterPosition(1) != null);
        // Frames sit in a nested list per category, so the outer holder and then the inner row
        // must each be bound before clicking.
        RecyclerView row = categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.frameRecyclerView);
        waitFor(() -> row.findViewHolderForAdapterPosition(1) != null);
        row.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> activity.getCurrentFrame() != null);
        FrameBean.Frame frame = activity.getCurrentFrame();
        FrameBean frames = ResourceManager.getFrameBean();
        // Position 1 in both lists is expected to give the first frame of the first type, index 0
        // in the data.
        assertEquals(FrameBeanHelper.getFrames(frames, frames.getTypes().get(0).getType()).get(0), frame);
        assertNotNull(FrameBeanHelper.getFrameDrawable(activity, frame));
        Launcher.save(activity.getWindow().getDecorView(), "target/freestyle-frame.png");
    }

    @Test
    public void applyAFilterToAllPhotos() throws Exception {
        // The shadow keeps the last filter in a static field, cleared here so the wait below sees
        // only this test's filter.
        ShadowGPUImage.lastFilter = null;
        FreestyleActivity activity = openFreestyle();
        clickTag(nav(activity), 100);
        ((RecyclerView) activity.findViewById(R.id.filterSetRecyclerView)).findViewHolderForAdapterPosition(1)
                .itemView.performClick();
        RecyclerView filters = activity.findViewById(R.id.filterRecyclerView);
        waitFor(() -> filters.findViewHolderForAdapterPosition(1) != null);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> ShadowGPUImage.lastFilter != null);
        Filter chosen = activity.mFreeStyleView.getFilter();
        assertNotNull(chosen);
        // Only classes are compared, because createGPUImageFilter builds a new instance each time.
        assertEquals(chosen.createGPUImageFilter().getClass(), ShadowGPUImage.lastFilter.getClass());
        // Every photo must carry the same filter as the view, so one choice applies to all photos.
        for (FreestylePhoto photo : activity.mFreeStyleView.getFreestylePhotos()) {
            assertEquals(chosen, photo.getFilter());
        }
    }

    @Test
    public void addAFourthPhoto() throws Exception {
        FreestyleActivity activity = openFreestyle();
        clickTag(nav(activity), 8);
        RecyclerView photos = activity.findViewById(R.id.addMenuRecyclerView);
        // Four rows, one for each installed photo.
        waitFor(() -> photos.getChildCount() == 4);
        View unused = null;
        for (int i = 0; i < 4; i++) {
            // Exactly one row may lack the used mark; finding a second one fails the assertNull.
            if (photos.getChildAt(i).findViewById(R.id.addPhotoUsed).getVisibility() != View.VISIBLE) {
                assertNull(unused);
                unused = photos.getChildAt(i);
            }
        }
        unused.performClick();
        // The wait is for a fourth layout to be placed. The template then moves to the default for
        // four photos, and the row gets its used mark.
        waitFor(() -> activity.mFreeStyleView.getFreestyleLayouts().get(3).getBoundPoints() != null);
        assertEquals(4, activity.getSelectPhotos().size());
        assertEquals(TemplateHelper.get().getDefaultTemplate(4), activity.mFreeStyleView.getTemplate());
        assertEquals(View.VISIBLE, unused.findViewById(R.id.addPhotoUsed).getVisibility());
        Launcher.save(activity.getWindow().getDecorView(), "target/freestyle-added.png");
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        FreestyleActivity activity = openFreestyle();
        // First back plus cancel must keep the activity open, which the next pass checks, and
        // second back plus exit must finish it.
        for (int button : new int[]{R.id.btn_cancel, R.id.btn_exit}) {
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            Launcher.settle(300);
            ((DialogExit) activity.getSupportFragmentManager().findFragmentByTag(DialogExit.class.getSimpleName()))
                    .getDialog().findViewById(button).performClick();
            Launcher.settle(300);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the three selected photos back under this extra key.
        assertEquals(3, shadowOf(activity).getResultIntent().getParcelableArrayListExtra("key_selected_photo").size());
    }

    /** An item with a 400 x 200 picture. */
    private static FreestyleLayout wideLayout() {
        // A 2:1 picture, so size and hit tests below can be worked out from its longer side.
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        return new FreestyleLayout(new FreestyleItem() {
            @Override
            public int getType() {
                return TYPE_PHOTO;
            }

            @Override
            public Bitmap getBitmap() {
                return bitmap;
            }
        });
    }

    @Test
    public void templatesPlaceThePhotos() {
        // The view is built without an activity, so placement can be checked against a fixed 1000
        // x 600 box.
        FreeStyleView view = new FreeStyleView(RuntimeEnvironment.getApplication());
        List<FreestyleLayout> layouts = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            layouts.add(wideLayout());
        }
        view.setFreestyleLayouts(layouts);
        view.layout(0, 0, 1000, 600);
        // Only the first layout loses its border, so its hit area below is the picture alone.
        layouts.get(0).setBorderSize(0);

        // Ten photos: the largest layouts (nine) place the first nine, the tenth lies in the middle.
        Template nine = TemplateHelper.get().getDefaultTemplate(10);
        // No template has ten slots; asking for ten gives the nine-slot default.
        assertEquals(9, nine.getCount());
        view.setTemplate(nine);
        for (int i = 0; i < 9; i++) {
            assertPlaced(nine.getItem(i), layouts.get(i));
        }
        assertPlaced(new float[]{0.4f, 0.4f, 0.35f, -6f}, layouts.get(9));
        // Its longer side is 0.35 of the shorter canvas side, around its centre.
        FreestyleLayout first = layouts.get(0);
        // Size 0.5 of the shorter side 600 makes the long side 300 and the short side 150. Around
        // (500, 300) that reaches x 650 and y 375, hence the 149/151 and 76 probes.
        first.place(new float[]{0.5f, 0.5f, 0.5f, 0});
        assertTrue(first.contains(500 + 149, 300));
        assertFalse(first.contains(500 + 151, 300));
        assertFalse(first.contains(500, 300 + 76));
        // After rotating, the long side lies vertically, so 149 below the centre is inside.
        first.rotate();
        assertTrue(first.contains(500, 300 + 149));
        first.setSize(10f);
        // Sizes above the maximum are clamped to MAX_SIZE.
        assertEquals(FreestyleLayout.MAX_SIZE, first.getSize(), 0f);
        // Shrunk to 0.1 (60 wide) it still covers the centre, but at index 0 it lies under the two
        // placed next.
        first.setSize(0.1f);

        // A tap selects the photo on top where photos overlap, and brings it to the front.
        FreestyleLayout under = layouts.get(3);
        FreestyleLayout top = layouts.get(5);
        // Both are centred on the tap point, and index 5 is drawn above index 3.
        under.place(new float[]{0.5f, 0.5f, 0.3f, 0});
        top.place(new float[]{0.5f, 0.5f, 0.2f, 0});
        touch(view, SystemClock.uptimeMillis(), 500, 300, 500, 300);
        assertSame(top, view.getCurrentLayout());
        // Bringing to front moves the tapped layout to the end of the list, index 9 of ten.
        assertSame(top, layouts.get(9));
    }

    private static void assertPlaced(float[] item, FreestyleLayout layout) {
        assertEquals(item[0], layout.getCenterX(), 0.0001f);
        assertEquals(item[1], layout.getCenterY(), 0.0001f);
        assertEquals(item[2], layout.getSize(), 0.0001f);
        assertEquals(item[3], layout.getRotation(), 0.0001f);
    }

    @Test
    public void drawingUndoAndRedo() {
        DrawCacheManager cache = DrawCacheManager.getInstance();
        cache.release();
        int[] stack = new int[2];
        // The listener writes the undo and redo counts into the array so each step can be checked.
        cache.register((undo, redo) -> {
            stack[0] = undo;
            stack[1] = redo;
        });
        DrawView view = new DrawView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 100);
        view.setPen(PenProvider.getPens(RuntimeEnvironment.getApplication()).get(0));
        view.setDrawEnable(true);
        long time = SystemClock.uptimeMillis();
        touch(view, time, 10, 20, 90, 20);
        // Two strokes at y 20 and y 70 give two undo steps and nothing to redo.
        touch(view, time + 100, 10, 70, 90, 70);
        assertArrayEquals(new int[]{2, 0}, stack);

        // Undo returns a cache file path, and the view only shows that state once given the path.
        String first = cache.undo();
        view.setCacheFilePath(first);
        assertArrayEquals(new int[]{1, 1}, stack);
        assertArrayEquals(new boolean[]{true, false}, strokes(view));
        // Undo below the first state returns null, meaning a blank canvas, and another undo at the
        // bottom stays null.
        assertNull(cache.undo());
        assertNull(cache.undo());
        view.setCacheFilePath(null);
        assertArrayEquals(new int[]{0, 2}, stack);
        assertArrayEquals(new boolean[]{false, false}, strokes(view));
        // Redo walks forward through the same files. At the top, a further redo returns the last
        // path again.
        assertEquals(first, cache.redo());
        String second = cache.redo();
        assertEquals(second, cache.redo());
        view.setCacheFilePath(second);
        assertArrayEquals(new int[]{2, 0}, stack);
        assertArrayEquals(new boolean[]{true, true}, strokes(view));

        // A new stroke after an undo drops the state that could have been redone.
        view.setCacheFilePath(cache.undo());
        // After undoing to one stroke, a new vertical stroke makes two undo steps again and
        // deletes the second state's file.
        touch(view, time + 200, 50, 5, 50, 95);
        assertArrayEquals(new int[]{2, 0}, stack);
        assertFalse(new File(second).exists());
        // Released so the singleton holds no files for later tests.
        cache.release();
    }

    /** Whether the first and the second stroke are drawn. */
    private static boolean[] strokes(DrawView view) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // (30, 20) and (30, 70) lie on the first and second stroke, which run from x 10 to 90.
        return new boolean[]{Color.alpha(bitmap.getPixel(30, 20)) > 0, Color.alpha(bitmap.getPixel(30, 70)) > 0};
    }

    static void deleteTree(File file) {
        // listFiles is null for plain files and missing paths, so those go straight to delete, and
        // a failed delete is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
