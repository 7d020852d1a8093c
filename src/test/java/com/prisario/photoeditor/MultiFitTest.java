/*
 * Drives the multi-fit editor end to end under Robolectric with native graphics, from the home
 * screen through the photo picker into MultiFitActivity. The static helpers (openEditor,
 * openMultiFit, clickTag, clickItem, drag) are shared by the three tests, and openEditor is also
 * reused from other test classes. Each test opens the editor, then walks its menus with real
 * clicks and touches. Some steps read private editor state by reflection, and some hand results
 * back to the editor by building the started activity itself. The save test decodes the files the
 * media store received and checks their size and a few sample pixels. The settings singleton is
 * changed in one test and restored after every test by resetSettings.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.FreestyleTest.touch;
import static com.prisario.photoeditor.FreestyleTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ActivityTracker;
import com.lb.library.ClickUtils;
import com.prisario.collagemaker.HostMedia;
import com.prisario.collagemaker.Launcher;
import com.prisario.collagemaker.R;
import com.prisario.collagemaker.ShadowGPUImage;
import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.welmerix.common.view.navigation.NavigationLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import configure.MultiFitConfigure;
import download.DownloadConfig;
import download.DownloadManager;
import frame.FrameBeanHelper;
import resource.ResourceManager;
import u5.AdHelper;
import helper.AppSettings;

/**
 * The multi-fit editor from the home screen: background, border, shadow, size, frame and filter,
 * saving each photo and leaving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h700dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiFitTest {

    /** Home screen → the button → picker: picks the three photos (240, 280 and 320 px wide) and opens the editor. */
    static <T extends Activity> T openEditor(int button, Class<T> type) throws Exception {
        // Each test gets a fresh Application, so media, download folders and the read permission
        // are set up again for it before any activity is built.
        Application app = RuntimeEnvironment.getApplication();
        HostMedia.install(app, 3);
        DownloadConfig.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Zeroes the static lastClickTime field by reflection, so every test starts from the same
        // click-timing state whatever an earlier test in the JVM left there.
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // The tracker is a singleton that survives between tests; clearing its initialized flag
        // lets init register against this test's Application instead of keeping the earlier one.
        Field tracking = ActivityTracker.class.getDeclaredField("initialized");
        tracking.setAccessible(true);
        tracking.setBoolean(ActivityTracker.getInstance(), false);
        ActivityTracker.getInstance().init(app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.settle(500);
        home.findViewById(button).performClick();
        // The picker is not started by Robolectric on its own: the intent the home screen fired is
        // taken from the shadow and used to build it.
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photoRecycler);
        // Items can be counted before their views are laid out, so the wait covers both, or
        // findViewHolderForAdapterPosition below could return null.
        waitFor(() -> grid.getAdapter().getItemCount() >= 3 && grid.getChildCount() >= 3);
        // Takes the last three grid positions; with 10 items, positions 7, 8 and 9 are clicked in
        // that order.
        int first = grid.getAdapter().getItemCount() - 3;
        for (int i = 0; i < 3; i++) {
            grid.findViewHolderForAdapterPosition(first + i).itemView.performClick();
        }
        picker.findViewById(R.id.btnConfirm).performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        // Fails early with a clear message if the button led to a different editor than the caller
        // expected.
        assertEquals(type.getName(), editor.getComponent().getClassName());
        return Robolectric.buildActivity(type, editor).setup().get();
    }

    /**
     * Returns only once the page list has at least one child, so callers can click into the editor
     * right away.
     */
    static MultiFitActivity openMultiFit() throws Exception {
        MultiFitActivity activity = openEditor(R.id.btn_multi_fit, MultiFitActivity.class);
        RecyclerView pages = activity.findViewById(R.id.multiFitRecyclerView);
        waitFor(() -> pages.getChildCount() > 0);
        return activity;
    }

    /** Clicks the bar entry with this tag. */
    static void clickTag(NavigationLayout nav, int tag) throws InterruptedException {
        // Tags are compared as boxed Integers, so a view with no tag or a non-Integer tag simply
        // does not match. After a click the loop waits 300 ms so the opened panel can lay out.
        for (int i = 0; i < nav.getChildCount(); i++) {
            if (Integer.valueOf(tag).equals(nav.getChildAt(i).getTag())) {
                nav.getChildAt(i).performClick();
                Launcher.settle(300);
                return;
            }
        }
        // Reached only when no child has the tag, which turns a renamed or missing menu entry into
        // a test failure instead of a silent no-op.
        throw new AssertionError("no navigation entry " + tag);
    }

    /**
     * Looks the list up under root, which may be the decor view, so lists inside panels and
     * fragments are found too. It waits until the row is bound before clicking.
     */
    static void clickItem(View root, int recyclerId, int position) throws InterruptedException {
        RecyclerView list = root.findViewById(recyclerId);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Launcher.settle(300);
    }

    /** Drags the seek bar to the fraction of its width. */
    static void drag(View bar, float fraction) {
        // Presses near the left end at half the bar's height and moves to the given fraction of
        // its width; 0.5 on a 600 px bar ends at x = 300.
        touch(bar, SystemClock.uptimeMillis(), 1, bar.getHeight() / 2f, bar.getWidth() * fraction, bar.getHeight() / 2f);
    }

    /** The settings object outlives the test's application: put the defaults back. */
    @After
    public void resetSettings() {
        // Format 0 and size 1 are the values restored here; fitEachPhotoAndSaveThem sets format 1
        // and size 0 for its save checks.
        AppSettings.getInstance().setFormat(0);
        AppSettings.getInstance().setSize(1);
    }

    @Test
    public void fitEachPhotoAndSaveThem() throws Exception {
        // Format 1 and size 0 are the settings under which the save checks below expect PNG paths
        // and 1080 x 1350 pictures.
        AppSettings.getInstance().setFormat(1);
        AppSettings.getInstance().setSize(0);
        // Cleared so that the later wait for a filter sees only one applied during this test.
        ShadowGPUImage.lastFilter = null;
        MultiFitActivity activity = openMultiFit();
        View root = activity.getWindow().getDecorView();
        Launcher.save(root, "target/multifit-open.png");
        NavigationLayout bar = activity.findViewById(R.id.navigationLayout);

        // background: a colour, then a blurred picture picked in the picker
        clickTag(bar, 0);
        // Background list entry 0 opens the colour panel, and colour 5 is picked from it. Accept
        // keeps it, before the blur entry (2) replaces it.
        clickItem(root, R.id.multiFitBgRecyclerView, 0);
        clickItem(root, R.id.rv_bg_color, 5);
        root.findViewById(R.id.iv_accept).performClick();
        Launcher.settle(300);
        Launcher.save(root, "target/multifit-colour.png");
        clickItem(root, R.id.multiFitBgRecyclerView, 2);
        clickItem(root, R.id.rv_bg_blur, 0);
        // Tapping a blur item starts the picker for a result with request code 51. The test builds
        // that picker itself from the captured intent.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(51, pick.requestCode);
        ActivityController<PhotoSelectActivity> pickerController =
                Robolectric.buildActivity(PhotoSelectActivity.class, pick.intent).setup();
        PhotoSelectActivity picker = pickerController.get();
        RecyclerView grid = picker.findViewById(R.id.photoRecycler);
        waitFor(() -> grid.getChildCount() >= 3);
        // The last grid item is tapped; a single tap is expected to finish the picker, as the next
        // assert checks.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        assertTrue(picker.isFinishing());
        // The picker is torn down before its result is delivered, following the order of a real
        // return to the editor.
        pickerController.pause().stop().destroy();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The blur strength bar appearing marks that the picked picture has been taken in as the
        // background.
        waitFor(() -> activity.findViewById(R.id.custom_seek_bar_blur).isShown());
        Launcher.save(root, "target/multifit-blur.png");
        root.findViewById(R.id.iv_accept).performClick();
        Launcher.settle(300);

        // border, shadow and size
        NavigationLayout fitBar = activity.findViewById(R.id.menuContainer).findViewById(R.id.navigationLayout);
        clickTag(fitBar, 1);
        drag(root.findViewById(R.id.multiFitBorderSeekBar), 0.5f);
        clickTag(fitBar, 2);
        drag(root.findViewById(R.id.shadowBlurSeekBar), 0.6f);
        drag(root.findViewById(R.id.shadowOffsetSeekBar), 0.8f);
        Launcher.save(root, "target/multifit-shadow.png");
        clickTag(fitBar, 3);
        clickItem(root, R.id.multiFitRatioRecyclerView, 0);
        Launcher.save(root, "target/multifit-fit.png");
        activity.findViewById(R.id.btnClose).performClick();
        Launcher.settle(300);

        // a frame from the catalogue (downloaded on its tap), then a filter
        deleteTree(new File(DownloadConfig.FRAME_DIR));
        clickTag(bar, 1);
        RecyclerView categories = activity.findViewById(R.id.frameMenuContainer).findViewById(R.id.frameRecyclerView);
        waitFor(() -> categories.findViewHolderForAdapterPosition(1) != null);
        // Each category row holds its own nested list with the same id, so the inner list is
        // looked up inside the category's item view.
        RecyclerView row = categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.frameRecyclerView);
        waitFor(() -> row.findViewHolderForAdapterPosition(1) != null);
        row.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> activity.getCurrentFrame() != null);
        Launcher.save(root, "target/multifit-frame.png");
        root.findViewById(R.id.btnConfirm).performClick();
        Launcher.settle(300);
        clickTag(bar, 2);
        clickItem(root, R.id.filterSetRecyclerView, 1);
        clickItem(root, R.id.filterRecyclerView, 1);
        waitFor(() -> ShadowGPUImage.lastFilter != null);
        Launcher.save(root, "target/multifit-edited.png");

        // save: one picture a photo, and the share screen with them
        activity.findViewById(R.id.btnSave).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        // One share path is expected for each of the three picked photos.
        List<String> paths = ((ShareParams) intent.getParcelableExtra(ShareParams.EXTRA_PARAMS)).getSharePaths();
        assertEquals(3, paths.size());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        ImageView preview = share.findViewById(R.id.share_preview);
        waitFor(() -> preview.getDrawable() != null);
        // each picture: 4:5 at the settings' width and format, the photo whole inside the border with its
        // shadow to the lower right, over the blurred picked picture, under the frame
        Bitmap frame = Bitmap.createBitmap(1080, 1350, Bitmap.Config.ARGB_8888);
        Drawable ring = FrameBeanHelper.getFrameDrawable(activity, activity.getCurrentFrame());
        ring.setBounds(0, 0, 1080, 1350);
        ring.draw(new Canvas(frame));
        assertEquals(255, Color.alpha(frame.getPixel(540, 50)));
        List<Photo> photos = ((MultiFitParams) activity.getIntent().getParcelableExtra(MultiFitParams.EXTRA_PARAMS)).getPhotos();
        for (int i = 0; i < 3; i++) {
            assertTrue(paths.get(i), paths.get(i).endsWith(".png"));
            File file = fileOf(SaveManager.getInstance().getSavedLocation(paths.get(i)));
            Bitmap saved = BitmapFactory.decodeFile(file.getPath());
            assertEquals(1080, saved.getWidth());
            assertEquals(1350, saved.getHeight());
            Bitmap photo = BitmapFactory.decodeFile(photos.get(i).getData());
            // Scale that fits the photo whole into an 864 x 1134 box; for a 240 px wide photo
            // whose width term is the smaller one, scale is 3.6. Right is then round(540 + 240 *
            // 3.6 / 2) = 972, the box being centred on (540, 675).
            float scale = Math.min(864f / photo.getWidth(), 1134f / photo.getHeight());
            int right = Math.round(540 + photo.getWidth() * scale / 2);
            int bottom = Math.round(675 + photo.getHeight() * scale / 2);
            // Compares the photo's pixel at (5, 5) with the saved picture at (540, 300), and
            // checks the point (30, 30) against a fixed colour.
            assertSimilar(photo.getPixel(5, 5), saved.getPixel(540, 300));
            assertSimilar(Color.rgb(229, 57, 53), saved.getPixel(30, 30));
            // The point 20 px below and right of the photo's corner must be dark, with red + green
            // + blue under 150, which is where the lower-right shadow falls.
            int shadow = saved.getPixel(right + 20, bottom + 20);
            assertTrue(Integer.toHexString(shadow), Color.red(shadow) + Color.green(shadow) + Color.blue(shadow) < 150);
            assertSimilar(frame.getPixel(540, 50), saved.getPixel(540, 50));
            // Keeps a copy of each saved picture under target, overwriting copies from earlier
            // runs.
            Files.copy(file.toPath(), new File("target/multifit-saved-" + i + ".png").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Ignores alpha and sums the per-channel differences; 0xFF102030 against 0xFF203040 gives 16 +
     * 16 + 16 = 48, under the limit of 60, so it passes.
     */
    static void assertSimilar(int expected, int actual) {
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), diff < 60);
    }

    @Test
    public void backClosesPanelsAndMenusThenAsks() throws Exception {
        MultiFitActivity activity = openMultiFit();
        View root = activity.getWindow().getDecorView();
        // multiFitConfigure is private, so it is read by reflection to check the background state
        // directly rather than through pixels.
        Field field = MultiFitActivity.class.getDeclaredField("multiFitConfigure");
        field.setAccessible(true);
        MultiFitConfigure configure = (MultiFitConfigure) field.get(activity);
        clickTag(activity.findViewById(R.id.navigationLayout), 0);

        // a panel's back puts the background back, its accept keeps it and marks its entry
        clickItem(root, R.id.multiFitBgRecyclerView, 0);
        clickItem(root, R.id.rv_bg_color, 5);
        assertNotNull(configure.getBackground());
        // Back inside the panel drops the colour just picked and closes the second-level layout.
        // Accept, used next for the gradient, keeps its choice.
        root.findViewById(R.id.iv_back).performClick();
        assertNull(configure.getBackground());
        assertEquals(View.GONE, root.findViewById(R.id.fitTwoLevelLayout).getVisibility());
        clickItem(root, R.id.multiFitBgRecyclerView, 1);
        clickItem(root, R.id.rv_bg_gradient, 2);
        ColorEntity gradient = configure.getGradient();
        assertNotNull(gradient);
        root.findViewById(R.id.iv_accept).performClick();
        Launcher.settle(300);
        RecyclerView entries = root.findViewById(R.id.multiFitBgRecyclerView);
        // After accept, the gradient entry (position 1) shows its check mark.
        assertEquals(View.VISIBLE, entries.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bgImageChecked).getVisibility());
        // the blur panel's "none" goes back to each photo's own blurred picture until back
        clickItem(root, R.id.multiFitBgRecyclerView, 2);
        assertTrue(activity.findViewById(R.id.custom_seek_bar_blur).isShown());
        clickItem(root, R.id.rv_bg_blur, 1);
        // Choosing item 1 in the blur panel leaves a non-colour background. Pressing back then
        // must restore the accepted gradient and hide the blur bar.
        assertFalse(configure.isColorBackground());
        activity.onBackPressed();
        assertEquals(gradient, configure.getBackground());
        assertFalse(activity.findViewById(R.id.custom_seek_bar_blur).isShown());

        // back closes the fit menu, then the filter list and page, then asks
        activity.onBackPressed();
        // With the panels closed, the next back press hides the fit menu entirely.
        assertFalse(activity.menuManager.isShowing());
        clickTag(activity.findViewById(R.id.navigationLayout), 2);
        clickItem(root, R.id.filterSetRecyclerView, 1);
        Launcher.settle(300);
        assertTrue(root.findViewById(R.id.filterLayout).isShown());
        // In the filter page, back first leaves a set's filter list for the set list, and only the
        // next back closes the filter container.
        activity.onBackPressed();
        Launcher.settle(300);
        assertFalse(root.findViewById(R.id.filterLayout).isShown());
        assertTrue(root.findViewById(R.id.filterSetRecyclerView).isShown());
        activity.onBackPressed();
        assertFalse(root.findViewById(R.id.multiFitFilterContainer).isShown());
        // With nothing left to close, back opens DialogExit. Cancel on the first pass must leave
        // the activity running, and Exit on the second must finish it.
        for (int button : new int[]{R.id.btn_cancel, R.id.btn_exit}) {
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            Launcher.settle(300);
            ((DialogExit) activity.getSupportFragmentManager().findFragmentByTag(DialogExit.class.getSimpleName()))
                    .getDialog().findViewById(button).performClick();
            Launcher.settle(300);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPackFromTheShopBecomesThePictureBackground() throws Exception {
        MultiFitActivity activity = openMultiFit();
        View root = activity.getWindow().getDecorView();
        Field field = MultiFitActivity.class.getDeclaredField("multiFitConfigure");
        field.setAccessible(true);
        MultiFitConfigure configure = (MultiFitConfigure) field.get(activity);
        // The background catalogue loads asynchronously, so the test waits for it before reading
        // its first group.
        waitFor(() -> ResourceManager.getBackgroundBean() != null);
        ResourceBean.GroupBean group = ResourceManager.getBackgroundBean().getBackgrounds().get(0);
        List<String> urls = new ArrayList<>();
        for (ResourceBean.GroupBean.DataListBean item : group.getDataList()) {
            urls.add(DownloadConfig.BASE_URL + item.getUrl());
        }
        // Downloads the group's pictures into the same folder where the app looks for them
        // locally, so the shop result finds the pack already on disk.
        List<String> files = AdHelper.getLocalImagePaths(group.getDataList(), group.getGroup_name(), 0);
        DownloadManager.download(group.getGroup_name(), urls, new File(files.get(0)).getParent(), null);
        // The wait is on the last file only; this assumes the download writes the files in list
        // order.
        waitFor(() -> new File(files.get(files.size() - 1)).isFile());

        // the shop (request 34) answers "use" with the pack: its pictures open
        clickTag(activity.findViewById(R.id.navigationLayout), 0);
        // Background entry 4 starts the shop for a result. The test answers it directly with the
        // group name under key_use_group instead of running ShopActivity.
        clickItem(root, R.id.multiFitBgRecyclerView, 4);
        ShadowActivity.IntentForResult shop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShopActivity.class.getName(), shop.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(shop.intent, Activity.RESULT_OK, new Intent().putExtra("key_use_group", group.getGroup_name()));
        Launcher.settle(300);
        assertEquals(group.getGroup_name(), ((TextView) root.findViewById(R.id.tv_name)).getText().toString());
        clickItem(root, R.id.rv_bg_image, 1);
        // The background becomes a Bitmap only after the picture is loaded, so the wait comes
        // before checking its path.
        waitFor(() -> configure.getBackground() instanceof Bitmap);
        assertEquals(files.get(1), configure.getImageBgPath());
        root.findViewById(R.id.iv_accept).performClick();
        Launcher.settle(300);
        RecyclerView entries = root.findViewById(R.id.multiFitBgRecyclerView);
        // The checked mark moves to position 5 after accepting a pack picture.
        assertEquals(View.VISIBLE, entries.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.bgImageChecked).getVisibility());
        Launcher.save(root, "target/multifit-pack.png");
    }

    /**
     * Resolves a content URI from the media store to its file through the DATA column. It fails if
     * the query returns no row, and try-with-resources closes the cursor.
     */
    static File fileOf(String location) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(location),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return new File(cursor.getString(0));
        }
    }

    /**
     * Deletes depth-first, since a directory must be empty before it can be deleted. listFiles
     * gives null for a plain file or a missing path, and any failed delete is ignored.
     */
    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
