/*
 * Robolectric tests that drive the photo editor the way a user reaches it: home() builds the home
 * screen over a generated media store, pickPhoto walks the picker and returns the intent it
 * starts, start launches the editor (or a subclass) from that intent and waits for its photo, and
 * tool clicks a tool-bar entry. Each test chains these calls in that order, then opens tools,
 * applies results, saves or returns a result to a calling screen. The AppSettings singleton is
 * shared across tests, so the sticker test sets the output format and puts it back at its end.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.FreestyleTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.EditText;

import com.prisario.collagemaker.ShadowGPUImage;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.fragment.TestFragment;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.ui.editor.filter.PhotoFilterMenu;
import com.prisario.photoeditor.ui.sticker.StickerMenu;
import com.welmerix.sticker.StickerView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import collage.FreestylePhoto;
import helper.AppSettings;
import util.PathUtil;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ActivityTracker;
import com.lb.library.ClickUtils;
import com.prisario.collagemaker.HostMedia;
import com.prisario.collagemaker.Launcher;
import com.prisario.collagemaker.R;
import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.adapter.TemplateHorizontalAdapter;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.fragment.PosterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import download.DownloadManager;

/**
 * The single-photo editor from the home screen: its photo and tool bar, the tool fragments it
 * hosts and how back reaches them, and leaving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h700dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {

    /** The home screen over a media store of three generated photos. */
    static MainActivity home() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Three generated photos are enough for the picker to list and for pickPhoto to tap the
        // last of them.
        HostMedia.install(app, 3);
        // Without the read-images permission granted on the shadow application, the picker would
        // have nothing to list.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // ClickUtils keeps its last click time in a static field that survives between tests in
        // the same JVM; zeroing it keeps clicks from an earlier test from affecting the first
        // click here.
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // The tracker singleton keeps its initialized flag across tests, so it is cleared first to
        // make init run again against this test's new application.
        Field tracking = ActivityTracker.class.getDeclaredField("initialized");
        tracking.setAccessible(true);
        tracking.setBoolean(ActivityTracker.getInstance(), false);
        ActivityTracker.getInstance().init(app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.settle(500);
        return home;
    }

    /** Edit (or the try tile of {@code tool}) → picker: taps the oldest photo (240 x 320); the editor's intent. */
    static Intent pickPhoto(MainActivity home, String tool) throws Exception {
        // A null tool takes the Edit button route; any other value goes through startEdit, as the
        // try tiles do.
        if (tool == null) {
            home.findViewById(R.id.btn_edit).performClick();
        } else {
            home.startEdit(tool);
        }
        // The picker is built from the intent the home screen just started, so the click above
        // must have started an activity.
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photoRecycler);
        // Only three photos are installed, so waiting for more than three adapter items and more
        // than three laid-out children means the grid holds an entry besides the photos and is
        // drawn.
        waitFor(() -> grid.getAdapter().getItemCount() > 3 && grid.getChildCount() > 3);
        // The last adapter position is the one tapped, which is the oldest photo.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        Launcher.settle(300);
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        return editor;
    }

    /** Starts the editor (or a subclass) with the intent, once its photo is shown. */
    static <T extends PhotoEditorActivity> T start(Class<T> type, Intent intent) throws Exception {
        // setClass rewrites the intent's component to the requested type, so a subclass such as
        // RecordingEditor starts with the same extras the picker put in.
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        // Decoding the photo is asynchronous; tests may only read getCurrentBitmap once it is
        // non-null.
        waitFor(() -> activity.getCurrentBitmap() != null);
        return activity;
    }

    static PhotoEditorActivity openEditor(String tool) throws Exception {
        return start(PhotoEditorActivity.class, pickPhoto(home(), tool));
    }

    /** Clicks the tool bar's entry of the tool. */
    static void tool(PhotoEditorActivity activity, int tool) throws InterruptedException {
        LinearLayout tools = activity.findViewById(R.id.editorTools);
        for (int i = 0; i < tools.getChildCount(); i++) {
            // Tool-bar children carry an Integer tag holding their tool id;
            // Integer.valueOf(...).equals matches only an Integer tag of the same value, never a
            // tag of another type.
            if (Integer.valueOf(tool).equals(tools.getChildAt(i).getTag())) {
                tools.getChildAt(i).performClick();
                Launcher.settle(300);
                return;
            }
        }
        // Reaching here means no child had the tag, for example a tool id that is not on the bar.
        throw new AssertionError("no tool " + tool);
    }

    /** A tool that keeps the first back press for itself (as a tool's open panel does). */
    public static class PanelFragment extends BaseFragment {
        /**
         * Starts open, so the first onBack returns true and keeps the back press; every later call
         * returns false.
         */
        boolean panelOpen = true;

        @Override
        public int getViewLayoutId() {
            return R.layout.item_editor_tool;
        }

        @Override
        public boolean onBack() {
            boolean wasOpen = panelOpen;
            panelOpen = false;
            return wasOpen;
        }
    }

    @Test
    public void editorShowsThePhotoHostsToolsAndAsksBeforeLeaving() throws Exception {
        PhotoEditorActivity activity = openEditor(null);
        Bitmap photo = activity.getCurrentBitmap();
        assertTrue(photo.getWidth() > 0);
        LinearLayout tools = activity.findViewById(R.id.editorTools);
        // The bar is expected to hold ten tool entries.
        assertEquals(10, tools.getChildCount());
        Launcher.save(activity.getWindow().getDecorView(), "target/editor-open.png");

        // A tool fragment shows over the editor; back goes to it first, then closes it.
        PanelFragment tool = new PanelFragment();
        activity.startFragment(tool);
        View container = activity.findViewById(R.id.fragmentContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The activity's back is consumed by the fragment's onBack, which returns true while
        // panelOpen is set, so the fragment stays added.
        activity.onBackPressed();
        assertTrue(tool.isAdded());
        // This second back finds the panel already closed (onBack returns false), and the fragment
        // is then expected to be removed and the container hidden.
        tool.onBackPressed();
        Launcher.settle(300);
        assertFalse(tool.isAdded());
        assertEquals(View.GONE, container.getVisibility());

        // The filter preview screen runs when the editor hosts it: its save writes a thumbnail.
        File thumb = new File(PathUtil.getSaveDir(), "filter_thumb_glitch_12.jpg");
        // Deleting the thumbnail first ensures the wait below only succeeds on a file written
        // during this run.
        thumb.delete();
        activity.startFragment(new TestFragment());
        activity.findViewById(R.id.poster_apply).performClick();
        waitFor(thumb::exists);
        activity.onBackPressed();
        assertEquals(View.GONE, container.getVisibility());

        // A tool's result becomes the current picture.
        Bitmap result = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.RED);
        // A tool result is taken as the current bitmap by reference, so assertSame holds.
        activity.onBitmapChanged(result);
        assertSame(result, activity.getCurrentBitmap());

        // With nothing open, back asks before leaving.
        activity.onBackPressed();
        Launcher.settle(300);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DialogExit.class.getSimpleName()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void frameThenPosterAreRenderedIntoThePhoto() throws Exception {
        PhotoEditorActivity activity = openEditor(null);
        Bitmap photo = activity.getCurrentBitmap();

        // Frame page: the first frame of the first category (downloaded on the tap), then apply.
        tool(activity, PhotoEditorActivity.TOOL_FRAME);
        // The frame tool hosts a PosterFragment in the fragment container, so the cast holds.
        PosterFragment poster = (PosterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        RecyclerView frames = poster.getView().findViewById(R.id.poster_pager).findViewById(R.id.recycler_view);
        // The category rows live in the pager's recycler; its position 1 and then position 1 of
        // that row's inner list are tapped.
        waitFor(() -> frames.findViewHolderForAdapterPosition(1) != null);
        RecyclerView row = frames.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.frameRecyclerView);
        waitFor(() -> row.findViewHolderForAdapterPosition(1) != null);
        row.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The frame is downloaded on the tap, so getCurrentFrame stays null until the download
        // completes.
        waitFor(() -> poster.getCurrentFrame() != null);
        FrameBean.Frame frame = poster.getCurrentFrame();
        // In frame mode the poster preview view stays hidden.
        assertEquals(View.GONE, poster.getView().findViewById(R.id.poster_view).getVisibility());
        Launcher.save(activity.getWindow().getDecorView(), "target/editor-frame.png");
        poster.getView().findViewById(R.id.poster_apply).performClick();
        // Applying replaces the bitmap with a new object, so an identity comparison detects the
        // change.
        waitFor(() -> activity.getCurrentBitmap() != photo);
        Bitmap framed = activity.getCurrentBitmap();
        assertEquals(photo.getWidth(), framed.getWidth());
        // The frame must change the photo near its left edge: for a 240 px wide photo the sample
        // is at x = 15, halfway down.
        assertNotEquals(photo.getPixel(photo.getWidth() / 16, photo.getHeight() / 2), framed.getPixel(photo.getWidth() / 16, photo.getHeight() / 2));
        // Applying also closes the tool, leaving the container empty.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));

        // Poster page: a template is downloaded on the first tap, chosen on the next, then applied.
        tool(activity, PhotoEditorActivity.TOOL_FRAME);
        PosterFragment page = (PosterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        androidx.viewpager.widget.ViewPager pager = page.getView().findViewById(R.id.poster_pager);
        // Page 1 of the same pager is the poster page; settling lets the pager lay it out.
        pager.setCurrentItem(1);
        Launcher.settle(300);
        // The second child of the pager is taken as the poster page's recycler.
        RecyclerView posters = (RecyclerView) pager.getChildAt(1);
        waitFor(() -> posters.findViewHolderForAdapterPosition(1) != null);
        RecyclerView templates = posters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.frameRecyclerView);
        waitFor(() -> templates.findViewHolderForAdapterPosition(0) != null);
        templates.findViewHolderForAdapterPosition(0).itemView.performClick();
        TemplateBean.Template template = ((TemplateHorizontalAdapter.TemplateHorizontalHolder)
                templates.findViewHolderForAdapterPosition(0)).template;
        // The first tap only starts the download; the test waits until DownloadManager reports
        // state 3 for the template's paths before tapping again to choose it.
        waitFor(() -> DownloadManager.getState(template.getDownloadPath(), template.getSavePath()) == 3);
        templates.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> page.getCurrentTemplate() != null);
        Launcher.save(activity.getWindow().getDecorView(), "target/editor-poster.png");
        page.getView().findViewById(R.id.poster_apply).performClick();
        waitFor(() -> activity.getCurrentBitmap() != framed);
        Bitmap result = activity.getCurrentBitmap();
        // A poster result is rendered at the settings' output width, not the photo's width.
        assertEquals(helper.AppSettings.getInstance().getOutputWidth(), result.getWidth());
        // The result keeps the template's height-to-width ratio within 0.02, for example 0.75 for
        // a 1600 x 1200 template.
        assertEquals(page.getCurrentTemplate().getHeight() / (float) page.getCurrentTemplate().getWidth(),
                result.getHeight() / (float) result.getWidth(), 0.02f);

        // The picker's frame route opens the editor at the frame page with that frame; the photo
        // alone stays hidden once laid out.
        EditorParams params = new EditorParams().setPath(activity.getEditorParams().getPath())
                .setFrameType(2).setFrame(frame).setSaveListener(new PhotoSaveListener());
        // The editor can also be opened straight from EditorParams carrying a path, frame type and
        // frame, with no picker involved.
        PhotoEditorActivity framed2 = start(PhotoEditorActivity.class, new Intent().putExtra(EditorParams.EXTRA_PARAMS, params));
        PosterFragment opened = (PosterFragment) framed2.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The frame passed in the params is the one the opened page reports as current.
        assertEquals(frame, opened.getCurrentFrame());
        Launcher.settle(500);
        assertEquals(View.GONE, opened.getView().findViewById(R.id.poster_view).getVisibility());
    }

    /** Records the tools opened. */
    public static class RecordingEditor extends PhotoEditorActivity {
        /**
         * Ids are appended before calling super, so the list shows every openTool call in the
         * order made.
         */
        final List<Integer> tools = new ArrayList<>();

        @Override
        public void openTool(int tool) {
            tools.add(tool);
            super.openTool(tool);
        }
    }

    @Test
    public void tryTilesOpenTheirTools() throws Exception {
        // lastFilter is static on the shadow, so it is cleared to make the later non-null check
        // reflect a filter set in this test.
        ShadowGPUImage.lastFilter = null;
        MainActivity home = home();
        RecordingEditor cutout = start(RecordingEditor.class, pickPhoto(home, "Cutout"));
        // The Cutout tile opens exactly one tool, the cutout tool.
        assertEquals(Collections.singletonList(PhotoEditorActivity.TOOL_CUTOUT), cutout.tools);
        PhotoEditorActivity sticker = start(PhotoEditorActivity.class, pickPhoto(home, "Sticker"));
        // The Sticker and Filter tiles show a menu instead of opening a tool fragment.
        assertTrue(sticker.menuManager.getCurrentMenu() instanceof StickerMenu);

        // The filter tile: a filter of the first set, at full strength, then at half.
        PhotoEditorActivity filter = start(PhotoEditorActivity.class, pickPhoto(home, "Filter"));
        assertTrue(filter.menuManager.getCurrentMenu() instanceof PhotoFilterMenu);
        Bitmap photo = filter.getCurrentBitmap();
        RecyclerView sets = filter.findViewById(R.id.filterSetRecyclerView);
        waitFor(() -> sets.findViewHolderForAdapterPosition(1) != null);
        // Position 1 of the set list is tapped to load that set's filters, then position 1 of the
        // filter list.
        sets.findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView filters = filter.findViewById(R.id.filterRecyclerView);
        waitFor(() -> filters.findViewHolderForAdapterPosition(1) != null);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Applying a filter produces a new bitmap object.
        waitFor(() -> filter.getCurrentBitmap() != photo);
        assertNotNull(ShadowGPUImage.lastFilter);
        Launcher.save(filter.getWindow().getDecorView(), "target/editor-filter.png");
    }

    @Test
    public void stickerAndTextAreSavedAtTheSettingsWidthAndShared() throws Exception {
        // Format 1 makes the save a PNG, which the path check below relies on.
        AppSettings.getInstance().setFormat(1);
        PhotoEditorActivity activity = openEditor(null);
        Bitmap photo = activity.getCurrentBitmap();
        StickerView stickers = activity.findViewById(R.id.stickerView);
        tool(activity, PhotoEditorActivity.TOOL_STICKER);
        RecyclerView list = activity.findViewById(R.id.sticker_pager).findViewById(R.id.default_sticker_list);
        waitFor(() -> list != null && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> stickers.getStickerCount() == 1);

        // Text: typed into the field over the keyboard, added when the keyboard closes.
        tool(activity, PhotoEditorActivity.TOOL_TEXT);
        View decor = activity.getWindow().getDecorView();
        // Shrinking the display by 800 px and dispatching a global layout makes the editor see the
        // keyboard as open.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() - 800);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        Launcher.settle(300);
        ((EditText) activity.findViewById(R.id.editText)).setText("Hello");
        activity.findViewById(R.id.editTextOk).performClick();
        // Restoring the height is seen as the keyboard closing, which is when the typed text is
        // added as a sticker.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight());
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        Launcher.settle(300);
        assertEquals("Hello", stickers.getCurrentTextSticker().getText());
        Launcher.save(decor, "target/editor-sticker-text.png");

        activity.findViewById(R.id.btnSave).performClick();
        // Saving starts the share screen at once, with the target path in its ShareParams.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = ((ShareParams) share.getParcelableExtra(ShareParams.EXTRA_PARAMS)).getSharePaths().get(0);
        assertTrue(path, path.endsWith(".png"));
        // The picture is written in the background; getSavedLocation stays null until the media
        // store entry exists.
        waitFor(() -> SaveManager.getInstance().getSavedLocation(path) != null);
        Bitmap saved;
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(SaveManager.getInstance().getSavedLocation(path)))) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(AppSettings.getInstance().getOutputWidth(), saved.getWidth());
        // The saved height scales with the photo's aspect ratio within 1 px: a 240 x 320 photo
        // saved 1080 wide gives 1440.
        assertEquals(photo.getHeight() * saved.getWidth() / photo.getWidth(), saved.getHeight(), 1);
        // Scaling the saved picture back to the photo's size lets pixels be compared one for one;
        // every eighth pixel in each direction is sampled.
        Bitmap small = Bitmap.createScaledBitmap(saved, photo.getWidth(), photo.getHeight(), true);
        int changed = 0;
        for (int x = 0; x < photo.getWidth(); x += 8) {
            for (int y = 0; y < photo.getHeight(); y += 8) {
                int a = small.getPixel(x, y);
                int b = photo.getPixel(x, y);
                // A sample counts as changed when its red, green and blue differences add up to
                // more than 90; more than 20 changed samples show the sticker and text were drawn
                // in.
                changed += Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                        + Math.abs(Color.blue(a) - Color.blue(b)) > 90 ? 1 : 0;
            }
        }
        assertTrue("stickers and text drawn in: " + changed, changed > 20);
        // Puts the shared format back to the default for later tests.
        AppSettings.getInstance().setFormat(0);
    }

    @Test
    public void freestyleSingleEditComesBackWithTheChangedPhoto() throws Exception {
        FreestyleActivity freestyle = FreestyleTest.openFreestyle();
        // The bound points are x, y pairs; averaging points 0 and 2 (array indexes 0/1 and 4/5)
        // gives the centre of layout 2.
        float[] bounds = freestyle.mFreeStyleView.getFreestyleLayouts().get(2).getBoundPoints();
        float x = (bounds[0] + bounds[4]) / 2;
        float y = (bounds[1] + bounds[5]) / 2;
        // A tap at that centre selects the photo in layout 2, which is captured next so its path
        // can be checked after the round trip.
        FreestyleTest.touch(freestyle.freestyleParentView, SystemClock.uptimeMillis(), x, y, x, y);
        Launcher.settle(300);
        FreestylePhoto photo = freestyle.mFreeStyleView.getCurrentPhoto();
        // Navigation entry 2 starts the editor for a result with request code 66.
        FreestyleTest.clickTag(freestyle.findViewById(R.id.menuContainer).findViewById(R.id.navigationLayout), 2);
        ShadowActivity.IntentForResult edit = shadowOf(freestyle).getNextStartedActivityForResult();
        assertEquals(66, edit.requestCode);

        PhotoEditorActivity editor = start(PhotoEditorActivity.class, edit.intent);
        tool(editor, PhotoEditorActivity.TOOL_CROP);
        RecyclerView ratios = editor.findViewById(R.id.crop_ratio_list);
        // Ratio position 2 is the choice under which the saved picture must come out square.
        ratios.findViewHolderForAdapterPosition(2).itemView.performClick();
        editor.findViewById(R.id.crop_done).performClick();
        Launcher.settle(300);
        editor.findViewById(R.id.btnSave).performClick();
        // In this route saving finishes the editor with a result instead of opening the share
        // screen.
        waitFor(editor::isFinishing);
        Intent result = shadowOf(editor).getResultIntent();
        // The saved file's path comes back in the MOSAIC_PATH extra.
        String path = result.getStringExtra("MOSAIC_PATH");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(saved.getWidth(), saved.getHeight());

        // Handing the result back to the freestyle screen makes the selected photo take the new
        // path.
        shadowOf(freestyle).receiveResult(edit.intent, Activity.RESULT_OK, result);
        assertEquals(path, photo.getPath());
    }
}
