/*
 * Drives the collage editor under Robolectric with native graphics, with ShadowGPUImage in place
 * of GPUImage's renderer. host prepares the photos, the media permission, the click time and the
 * shop state; pick walks the photo picker into CollageActivity and waits for the last picked
 * bitmap. The tests then open menus through NavigationLayout tags, touch the canvas through
 * collageParentView, and check the editor's model (areas, photos, filters, frames, stickers) and
 * its rendered pixels. CollageSettings and the saved format and size outlive a test, so reset puts
 * them back after each one. The last test builds CollageLayout directly to check cell geometry
 * without an activity.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.FreestyleTest.clickTag;
import static com.prisario.photoeditor.FreestyleTest.deleteTree;
import static com.prisario.photoeditor.FreestyleTest.touch;
import static com.prisario.photoeditor.FreestyleTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lb.library.ClickUtils;
import com.prisario.collagemaker.HostMedia;
import com.prisario.collagemaker.Launcher;
import com.prisario.collagemaker.R;
import com.prisario.collagemaker.ShadowGPUImage;
import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.fragment.CollageFrameFragment;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.ui.collage.CollageFilterMenu;
import com.prisario.photoeditor.ui.collage.CollageFrameMenu;
import com.prisario.photoeditor.ui.collage.CollageLayoutMenu;
import com.prisario.photoeditor.ui.collage.CollageOverlayMenu;
import com.prisario.photoeditor.ui.sticker.StickerMenu;
import com.prisario.photoeditor.view.collage.CollageArea;
import com.prisario.photoeditor.view.collage.CollageBgView;
import com.prisario.photoeditor.view.collage.CollageLayout;
import com.prisario.photoeditor.view.collage.CollageSettings;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.sticker.BitmapSticker;
import com.welmerix.sticker.StickerView;
import com.welmerix.sticker.TextSticker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import config.FilterConfig;
import download.DownloadConfig;
import effect.Filter;
import frame.FrameBeanHelper;
import resource.ResourceManager;
import u5.AdHelper;
import helper.AppSettings;

/**
 * The collage editor's jobs from the home screen (canvas, layout and setting, filter, frame,
 * pictures, stickers and text, saving, leaving; opening from a frame row and from a background
 * "use" in the shop), and the layout rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h700dp-xhdpi", shadows = ShadowGPUImage.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {

    @After
    public void reset() {
        // enabled is a static flag that the card toggle and the geometry test turn on; if it were
        // left on, every later layout would round its cells.
        CollageSettings.enabled = false;
        // The save test sets format 1 and size 0; these lines put back format 0 and size 1 for the
        // tests that run after it.
        AppSettings.getInstance().setFormat(0);
        AppSettings.getInstance().setSize(1);
    }

    /** The host's photos and this test's app for the singletons that outlive an application. */
    private static Application host(int photos) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installs the given number of host photos for the picker to list; openCollage asks for 4.
        HostMedia.install(app, photos);
        // READ_MEDIA_IMAGES is granted to this test's application before any picker starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // lastClickTime is a static field of ClickUtils that every test in the JVM shares; setting
        // it to 0 keeps a click time left by an earlier test from affecting the first clicks here.
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // prepare also runs here, so the catalogue that the home screen and the shop read is in
        // place before they start.
        ShopSteps.prepare();
        return app;
    }

    /** Picks the last {@code count} photos of the picker the activity opened and opens the collage. */
    private static CollageActivity pick(Activity opener, int count) throws Exception {
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photoRecycler);
        // The wait needs more than 4 adapter items and more than 4 bound children, so the
        // positions from itemCount - 4 onward have holders before they are clicked.
        waitFor(() -> grid.getAdapter().getItemCount() > 4 && grid.getChildCount() > 4);
        // The picks start 4 positions from the end: with 10 items, count 2 clicks positions 6 and
        // 7, and count 4 clicks positions 6 to 9.
        int first = grid.getAdapter().getItemCount() - 4;
        for (int i = 0; i < count; i++) {
            grid.findViewHolderForAdapterPosition(first + i).itemView.performClick();
        }
        picker.findViewById(R.id.btnConfirm).performClick();
        // Confirming starts the editor from the picker; the intent must name CollageActivity
        // before the activity is built from it.
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), editor.getComponent().getClassName());
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, editor).setup().get();
        // Only the photo at index count - 1 is checked for a loaded bitmap before the activity is
        // returned.
        waitFor(() -> activity.collageView.getPhotos().get(count - 1).getBitmap() != null);
        return activity;
    }

    /** Home screen → Collage → picker: four photos; the guide is closed when it shows. */
    static CollageActivity openCollage() throws Exception {
        host(4);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the home screen 500 ms to settle before the Collage button is clicked.
        Launcher.settle(500);
        home.findViewById(R.id.btn_collage).performClick();
        CollageActivity activity = pick(home, 4);
        View close = activity.findViewById(R.id.guide_close);
        // The guide shows only while its setting is on, so the close button is clicked only when
        // it has been inflated and is shown.
        if (close != null && close.isShown()) {
            close.performClick();
        }
        return activity;
    }

    private static NavigationLayout nav(CollageActivity activity) {
        return activity.findViewById(R.id.navigationLayout);
    }

    private static List<CollageArea> areas(CollageActivity activity) {
        return activity.collageView.getCollageLayout().getAreas();
    }

    /** A tap in the middle of the cell, through the layers above the canvas. */
    private static void tap(CollageActivity activity, int cell) throws Exception {
        RectF rect = areas(activity).get(cell).getRect();
        // The start and end points are the same, so the touch is a tap; it is sent to
        // collageParentView so that the views stacked over the canvas see it first.
        touch(activity.collageParentView, SystemClock.uptimeMillis(), rect.centerX(), rect.centerY(), rect.centerX(), rect.centerY());
        // The 200 ms settle lets the editor finish handling the tap before callers read the
        // selected area.
        Launcher.settle(200);
    }

    /** Drags the bar (a seek bar view) from its start to {@code fraction} of its width. */
    private static void slide(View bar, float fraction) throws Exception {
        // The drag runs along the bar's vertical middle from x = 1 to width × fraction: on a 600
        // px bar, 0.8 ends at 480.
        float y = bar.getHeight() / 2f;
        touch(bar, SystemClock.uptimeMillis(), 1, y, bar.getWidth() * fraction, y);
        Launcher.settle(300);
    }

    private static RecyclerView.ViewHolder item(RecyclerView list, int position) throws Exception {
        // waitFor polls until the list has laid out a holder for the position, which may not exist
        // right after a click or an adapter change.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static Bitmap render(View view) {
        // The bitmap takes the view's current width and height, so the view must already be laid
        // out; a zero size makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void canvasLayoutSettingGuideAndLeaving() throws Exception {
        // With the guide setting on, the first open shows the guide, which openCollage would
        // otherwise close.
        AppSettings.getInstance().setShowCollageGuide(true);
        host(4);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.settle(500);
        home.findViewById(R.id.btn_collage).performClick();
        CollageActivity activity = pick(home, 4);
        // The guide on first use: its animated pages, closed by its button, not shown again.
        View guide = activity.findViewById(R.id.guide_view_pager);
        assertTrue(guide.isShown());
        assertEquals(4, ((ViewPager2) guide).getAdapter().getItemCount());
        Launcher.save(activity.getWindow().getDecorView(), "target/collage-guide.png");
        activity.findViewById(R.id.guide_close).performClick();
        assertFalse(guide.isShown());
        assertFalse(AppSettings.getInstance().isShowCollageGuide());

        // The four photos in the first layout for four, one per cell; a tap selects, a second lets go.
        assertEquals(TemplateHelper.get().getTemplatesByPhotoSize(4).get(0), activity.collageView.getTemplate());
        for (int i = 0; i < 4; i++) {
            assertSame(activity.collageView.getPhotos().get(i), areas(activity).get(i).getPhoto());
        }
        tap(activity, 1);
        assertSame(areas(activity).get(1), activity.collageView.getCurrentArea());
        tap(activity, 1);
        // Tapping the selected cell a second time clears the selection.
        assertNull(activity.collageView.getCurrentArea());
        // A drag moves the photo in its cell (action 5); the guide lines outline the cells meanwhile.
        CollageArea moved = areas(activity).get(2);
        float x = moved.getRect().centerX();
        float y = moved.getRect().centerY();
        long time = SystemClock.uptimeMillis();
        // DOWN and then MOVE by 60 px on both axes are sent straight to collageParentView with no
        // UP yet, so the editor is still mid-drag during the checks that follow.
        activity.collageParentView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.collageParentView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x + 60, y + 60, 0));
        assertEquals(5, activity.collageView.getAction());
        assertTrue(activity.collageView.isAdjusting());
        Bitmap guides = render(activity.findViewById(R.id.collageGuideLineView));
        // A pixel just inside the moved cell's left edge on the guide line view must not be
        // transparent, because the outline is drawn while the photo is being adjusted.
        assertNotEquals(0, Color.alpha(guides.getPixel((int) moved.getRect().left + 1, (int) moved.getRect().centerY())));
        activity.collageParentView.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x + 60, y + 60, 0));
        assertFalse(activity.collageView.isAdjusting());
        // After UP the drag is over, and the photo keeps an offset inside its cell.
        assertTrue(moved.offsetX != 0 || moved.offsetY != 0);

        // Layout menu: another layout; the setting rounds the corners, its bar sets the radius.
        clickTag(nav(activity), 1);
        CollageLayoutMenu menu = (CollageLayoutMenu) activity.menuManager.getCurrentMenu();
        // Position 1 of the layout list is the second template for four photos, which the next
        // lines compare.
        item(activity.findViewById(R.id.layoutRecycler), 1).itemView.performClick();
        Template second = TemplateHelper.get().getTemplatesByPhotoSize(4).get(1);
        assertEquals(second, activity.collageView.getTemplate());
        View panel = activity.findViewById(R.id.settingPanel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RectF cell = areas(activity).get(0).getRect();
        // Before the setting is on, the pixel 2 px inside the top-left corner of cell 0 is fully
        // opaque, because the photo fills the corner.
        assertEquals(255, Color.alpha(render(activity.collageView).getPixel((int) cell.left + 2, (int) cell.top + 2)));
        activity.findViewById(R.id.toggleCard).performClick();
        assertTrue(CollageSettings.enabled);
        // A drag to 0.8 of the bar must leave the radius above 60, and the label next to the bar
        // must show the same number.
        slide(activity.findViewById(R.id.seekBar), 0.8f);
        assertTrue(String.valueOf(CollageSettings.value), CollageSettings.value > 60);
        assertEquals(String.valueOf(CollageSettings.value),
                ((android.widget.TextView) activity.findViewById(R.id.seekBarValue)).getText().toString());
        cell = areas(activity).get(0).getRect();
        // Once the corner is rounded at that radius, the same pixel is fully transparent.
        assertEquals(0, Color.alpha(render(activity.collageView).getPixel((int) cell.left + 2, (int) cell.top + 2)));
        Launcher.save(activity.getWindow().getDecorView(), "target/collage-layout.png");
        // The border tab turns the setting off and hides its panel; the page shown is the border page.
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        Launcher.settle(300);
        assertFalse(CollageSettings.enabled);
        assertEquals(View.GONE, panel.getVisibility());
        assertSame(menu.borderPager, menu.currentPage);

        // Back closes the menu, then asks: cancel stays, exit leaves with the photos.
        activity.onBackPressed();
        assertFalse(activity.menuManager.isShowing());
        // Each round presses back, which opens DialogExit, and then clicks one button: cancel
        // first, after which the activity is still running, then exit.
        for (int button : new int[]{R.id.btn_cancel, R.id.btn_exit}) {
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            Launcher.settle(300);
            ((DialogExit) activity.getSupportFragmentManager().findFragmentByTag(DialogExit.class.getSimpleName()))
                    .getDialog().findViewById(button).performClick();
            Launcher.settle(300);
        }
        assertTrue(activity.isFinishing());
        // Exit finishes the activity with the four picked photos in key_selected_photo.
        assertEquals(4, shadowOf(activity).getResultIntent().getParcelableArrayListExtra("key_selected_photo").size());

        // Opened again, the guide does not show.
        CollageActivity again = Robolectric.buildActivity(CollageActivity.class, activity.getIntent()).setup().get();
        Launcher.settle(500);
        assertNotNull(again.findViewById(R.id.guide_view_stub));
    }

    @Test
    public void filterTheSelectedPhotoThenTheWholeCollage() throws Exception {
        CollageActivity activity = openCollage();
        List<CollagePhoto> photos = activity.collageView.getPhotos();
        // The tap selects cell 0, so the filter applies to its photo only.
        tap(activity, 0);
        // Tag 100 opens the filter menu.
        clickTag(nav(activity), 100);
        assertTrue(activity.menuManager.getCurrentMenu() instanceof CollageFilterMenu);
        item(activity.findViewById(R.id.filter_set_recycler_view), 1).itemView.performClick();
        // lastFilter is cleared after the set click and before the filter click, so the wait below
        // ends on the GPUImage filter set for this pick.
        ShadowGPUImage.lastFilter = null;
        item(activity.findViewById(R.id.filter_recycler_view), 1).itemView.performClick();
        waitFor(() -> ShadowGPUImage.lastFilter != null);
        Filter chosen = photos.get(0).getFilter();
        // The chosen filter is entry 1 of set 1 in the account's FilterConfig; the second photo
        // and the collage as a whole keep no filter.
        assertEquals(AccountManager.getInstance().getFilterConfig().getFilters(1).get(1), chosen);
        assertNull(photos.get(1).getFilter());
        assertNull(activity.collageView.getFilter());

        // Strength: the bar above the menu, applied when it is let go.
        View strength = activity.findViewById(R.id.layout_seek_bar);
        assertEquals(View.VISIBLE, strength.getVisibility());
        slide(((ViewGroup) strength).getChildAt(0), 0.5f);
        // The drag starts at x = 1 and stops at half the width, so the progress is checked against
        // 50 with a margin of 6 rather than exactly.
        assertEquals(50, photos.get(0).getFilter().getProgress(), 6);

        // Clear: the "none" set gives the photo the original filter back.
        activity.onBackPressed();
        FilterConfig config = AccountManager.getInstance().getFilterConfig();
        item(activity.findViewById(R.id.filter_set_recycler_view), 0).itemView.performClick();
        // Set 0 gives the selected photo the config's original filter back; its filter does not
        // become null.
        assertEquals(config.getOriginalFilter(), photos.get(0).getFilter());

        // With no photo selected, a filter is for the whole collage.
        tap(activity, 0);
        assertNull(activity.collageView.getCurrentPhoto());
        item(activity.findViewById(R.id.filter_set_recycler_view), 2).itemView.performClick();
        item(activity.findViewById(R.id.filter_recycler_view), 0).itemView.performClick();
        Filter all = config.getFilters(2).get(0);
        // Entry 0 of set 2 is set on the collage and also on every photo.
        assertEquals(all, activity.collageView.getFilter());
        for (CollagePhoto photo : photos) {
            assertEquals(all, photo.getFilter());
        }
    }

    /** The frame tile of the first category's row (0 is "no frame"). */
    private static void pickFrame(RecyclerView categories, int position) throws Exception {
        // Row position 0 clears the frame (the frame-row test waits for a null frame after it),
        // and position p puts on frame p - 1 of the first type.
        RecyclerView row = item(categories, 1).itemView.findViewById(R.id.frameRecyclerView);
        item(row, position).itemView.performClick();
    }

    @Test
    public void chooseAFrameCancelAnotherAndUseOneFromTheShop() throws Exception {
        CollageActivity activity = openCollage();
        // The frame folder is deleted first, so the picked frame has to be downloaded before
        // getCurrentFrame returns it.
        deleteTree(new File(DownloadConfig.FRAME_DIR));
        // Tag 7 opens the frame menu, and the mask over the canvas shows while the menu is open.
        clickTag(nav(activity), 7);
        assertTrue(activity.menuManager.getCurrentMenu() instanceof CollageFrameMenu);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_mask).getVisibility());
        RecyclerView categories = activity.findViewById(R.id.frame_recycler_view);
        pickFrame(categories, 1);
        waitFor(() -> activity.getCurrentFrame() != null);
        FrameBean frames = ResourceManager.getFrameBean();
        // The first category is the first served frame type, and row position 1 gives its first
        // frame.
        List<FrameBean.Frame> first = FrameBeanHelper.getFrames(frames, frames.getTypes().get(0).getType());
        assertEquals(first.get(0), activity.getCurrentFrame());
        Launcher.save(activity.getWindow().getDecorView(), "target/collage-frame.png");
        // Done keeps the frame, closes the menu and hides the mask.
        activity.findViewById(R.id.frame_done).performClick();
        assertFalse(activity.menuManager.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.frame_mask).getVisibility());

        // Another frame, then close: the frame chosen before comes back.
        clickTag(nav(activity), 7);
        pickFrame(categories, 2);
        // The wait for the second frame makes sure close reverts a frame that was really put on.
        waitFor(() -> first.get(1).equals(activity.getCurrentFrame()));
        activity.findViewById(R.id.frame_close).performClick();
        // Close puts back the frame that was kept with done.
        assertEquals(first.get(0), activity.getCurrentFrame());

        // The frame shop's "use" comes back with the frame, which is put on.
        clickTag(nav(activity), 7);
        activity.findViewById(R.id.frame_shop).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // The shop's result is handed back as if ShopActivity had returned with key_use_frame, and
        // the editor puts that frame on at once.
        shadowOf(activity).receiveResult(shop, Activity.RESULT_OK, new Intent().putExtra("key_use_frame", first.get(1)));
        assertEquals(first.get(1), activity.getCurrentFrame());
    }

    /** Plays the soft keyboard: the visible window loses {@code height} px at the bottom (0: closed). */
    private static void keyboard(Activity activity, int height) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Shrinks the default display by height px and fires a global layout pass, so a listener
        // watching for the keyboard reads the new visible height: with a 1400 px decor, 800 leaves
        // 600, and 0 gives the full height back.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() - height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        Launcher.settle(300);
    }

    @Test
    public void pictureAdjustedAndGlitched_stickerAndText() throws Exception {
        CollageActivity activity = openCollage();
        StickerView stickers = activity.findViewById(R.id.stickerView);
        // Tag 10 opens the overlay menu; its adjust tab stays disabled while no picture lies on
        // the collage.
        clickTag(nav(activity), 10);
        assertTrue(activity.menuManager.getCurrentMenu() instanceof CollageOverlayMenu);
        assertFalse(activity.findViewById(R.id.overlayTabAdjust).isEnabled());
        // "Add a photo" picks one photo, which lies over the collage, selected, with its adjustments.
        item((RecyclerView) ((ViewGroup) activity.findViewById(R.id.overlayPageContainer)).getChildAt(0), 0)
                .itemView.performClick();
        // peek leaves the started intent in the queue, so getNextStartedActivity below still
        // returns it for the picker; pickerIntent is kept to match the result to this request.
        Intent pickerIntent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(CollageOverlayMenu.REQUEST_PICK, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photoRecycler);
        waitFor(() -> grid.getChildCount() > 4);
        // One photo, the last one in the grid, is picked; the picker's result intent is then
        // handed back to the editor.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        Launcher.settle(300);
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The picked photo arrives as a bitmap sticker, and once it is there it is the current
        // sticker.
        waitFor(() -> stickers.getBitmapStickerCount() == 1);
        BitmapSticker picture = stickers.getCurrentBitmapSticker();
        assertNotNull(picture);
        assertTrue(activity.findViewById(R.id.overlayTabAdjust).isSelected());
        ViewGroup adjust = activity.findViewById(R.id.adjustSeekBarLayout);
        assertEquals(View.VISIBLE, adjust.getVisibility());
        // Child 1 of the adjust layout is the bar dragged to 0.9; after the drag the effect must
        // no longer be neutral.
        slide(adjust.getChildAt(1), 0.9f);
        waitFor(() -> picture.getAdjustEffect() != null);
        assertFalse(picture.getAdjustEffect().isNeutral());
        // Glitch: the second entry is put on the picture.
        activity.findViewById(R.id.overlayTabGlitch).performClick();
        // Switching to the glitch tab hides the adjust bars.
        assertEquals(View.GONE, adjust.getVisibility());
        item((RecyclerView) ((ViewGroup) activity.findViewById(R.id.overlayPageContainer)).getChildAt(0), 1)
                .itemView.performClick();
        waitFor(() -> picture.getGlitchFilter() != null);
        assertEquals(activity.getString(R.string.glitch_split), picture.getGlitchFilter().getName());
        Launcher.save(activity.getWindow().getDecorView(), "target/collage-picture.png");

        // A sticker from the default group, as in the freestyle editor.
        clickTag(nav(activity), 4);
        waitFor(() -> activity.findViewById(R.id.default_sticker_list) != null);
        int before = stickers.getStickerCount();
        item(activity.findViewById(R.id.default_sticker_list), 1).itemView.performClick();
        waitFor(() -> stickers.getStickerCount() == before + 1);
        // Back closes the sticker menu before the text menu is opened.
        activity.onBackPressed();

        // A text: typed in the field, added when the keyboard closes.
        clickTag(nav(activity), 6);
        keyboard(activity, 800);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editTextLayout).getVisibility());
        ((EditText) activity.findViewById(R.id.editText)).setText("Hello");
        Launcher.settle(300);
        activity.findViewById(R.id.editTextOk).performClick();
        // Closing the keyboard is what adds the typed text as the current text sticker.
        keyboard(activity, 0);
        TextSticker text = stickers.getCurrentTextSticker();
        assertEquals("Hello", text.getText());
        Launcher.save(activity.getWindow().getDecorView(), "target/collage-stickers.png");
    }

    @Test
    public void saveRendersTheCollageAtTheSettingsAndOpensTheShareScreen() throws Exception {
        // Format 1 and size 0 are set before the editor opens, and the saved file is expected to
        // be a PNG 1080 px wide.
        AppSettings.getInstance().setFormat(1);
        AppSettings.getInstance().setSize(0);
        CollageActivity activity = openCollage();
        // A black background and rounded corners, so that both show in the picture.
        clickTag(nav(activity), 3);
        item(activity.findViewById(R.id.bgRecyclerView), 2).itemView.performClick();
        assertEquals(Color.BLACK, ((CollageBgView) activity.findViewById(R.id.collageBgView)).getBgObject());
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The toggle on tab 1 rounds the corners, so the black background shows at the corners of
        // each cell.
        activity.findViewById(R.id.toggleCard).performClick();
        activity.onBackPressed();
        // Back closes the menu, and the 600 ms settle lets the canvas redraw before the save.
        Launcher.settle(600);
        activity.findViewById(R.id.btnSave).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // The file is read only after the share button has been enabled.
        waitFor(() -> share.findViewById(R.id.share_button).isEnabled());
        String path = ((ShareParams) intent.getParcelableExtra(ShareParams.EXTRA_PARAMS)).getSharePaths().get(0);
        assertTrue(path, path.endsWith(".png"));
        File file = SaveTest.fileOf(SaveManager.getInstance().getSavedLocation(path));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(1080, saved.getWidth());
        Bitmap screen = render(activity.collageParentView);
        // The saved height keeps the on-screen aspect ratio: a 720 × 900 canvas gives 1080 × 900 /
        // 720 = 1350, within 1.
        assertEquals(1080 * screen.getHeight() / screen.getWidth(), saved.getHeight(), 1);
        // The saved picture is scaled down to the canvas size so the two can be compared pixel by
        // pixel.
        Bitmap small = Bitmap.createScaledBitmap(saved, screen.getWidth(), screen.getHeight(), true);
        // Nine points along the diagonal, at tenths of the width and height; at each one the red
        // and green differences added together must stay under 60.
        for (int i = 1; i < 10; i++) {
            int x = screen.getWidth() * i / 10;
            int y = screen.getHeight() * i / 10;
            int diff = Math.abs(Color.red(screen.getPixel(x, y)) - Color.red(small.getPixel(x, y)))
                    + Math.abs(Color.green(screen.getPixel(x, y)) - Color.green(small.getPixel(x, y)));
            assertTrue(x + "," + y, diff < 60);
        }
        // The background shows at a rounded corner.
        RectF cell = areas(activity).get(0).getRect();
        // The same corner point as in the layout check, read from the scaled picture: for a black
        // background the sum of its channels stays under 60.
        int corner = small.getPixel((int) cell.left + 2, (int) cell.top + 2);
        assertTrue(Integer.toHexString(corner), Color.red(corner) + Color.green(corner) + Color.blue(corner) < 60);
        // A copy of the saved file is kept under target for inspection.
        Files.copy(file.toPath(), new File("target/collage-saved.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void startedFromAFrameRowItOpensInThatFrame() throws Exception {
        host(4);
        MainActivity home = ShopSteps.startHome();
        RecyclerView row = home.findViewById(R.id.frame_recycler);
        // The first tile of the common frame row is clicked, and the picker starts once the frame
        // is ready.
        item(row, 0).itemView.performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Two photos are picked, and the editor's params carry the frame from the row.
        CollageActivity activity = pick(home, 2);
        FrameBean.Frame frame = activity.getEditorParams().getFrame();
        assertNotNull(frame);
        Launcher.settle(500);
        assertEquals(frame, activity.getCurrentFrame());
        // The frame picker is open over it; another frame, then cancel: the entry frame stays.
        Fragment picker = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // When the editor opens from a frame, the frame picker fragment sits in fragmentContainer
        // over it.
        assertTrue(picker instanceof CollageFrameFragment);
        Launcher.save(activity.getWindow().getDecorView(), "target/collage-from-frame.png");
        RecyclerView categories = picker.getView().findViewById(R.id.recyclerView);
        // Row position 0 removes the frame, so the wait is for a null current frame.
        pickFrame(categories, 0);
        waitFor(() -> activity.getCurrentFrame() == null);
        // Cancel puts the entry frame back and removes the fragment from the container.
        picker.getView().findViewById(R.id.cancel).performClick();
        Launcher.settle(300);
        assertEquals(frame, activity.getCurrentFrame());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
    }

    @Test
    public void aBackgroundUsedInTheShopOpensAsTheBackground() throws Exception {
        host(4);
        MainActivity home = ShopSteps.startHome();
        home.findViewById(R.id.btn_shop).performClick();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((TabLayout) shop.findViewById(R.id.tabLayout)).getTabAt(ShopActivity.PAGER_BACKGROUND).select();
        // FragmentStateAdapter tags each page fragment "f" followed by its item id, so "f2" is the
        // page with id 2; the wait needs both the fragment and its view.
        waitFor(() -> shop.getSupportFragmentManager().findFragmentByTag("f2") != null
                && shop.getSupportFragmentManager().findFragmentByTag("f2").getView() != null);
        ViewPager2 types = shop.getSupportFragmentManager().findFragmentByTag("f2").getView().findViewById(R.id.view_pager);
        // The types pager's first page must have laid out at least one pack row.
        waitFor(() -> types.getChildAt(0) != null && ((RecyclerView) types.getChildAt(0)).getChildCount() > 0);
        // The first RecyclerView found under the page's first row holds the packs, and its first
        // pack opens the details screen.
        RecyclerView packs = ShopSteps.find(((RecyclerView) types.getChildAt(0)).getChildAt(0), RecyclerView.class).get(0);
        item(packs, 0).itemView.performClick();
        Intent open = shadowOf(shop).getNextStartedActivity();
        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class, open).setup().get();
        ButtonProgressView button = details.findViewById(R.id.details_download);
        // The first click downloads the pack; after waitForPack, the second click uses it and
        // finishes the details screen, whose result is handed to the shop as if that screen had
        // returned.
        button.performClick();
        ShopSteps.waitForPack(button, open);
        button.performClick();
        shadowOf(shop).receiveResult(open, Activity.RESULT_OK, shadowOf(details).getResultIntent());

        // The shop then starts the picker, and one photo is enough for the editor.
        CollageActivity activity = pick(shop, 1);
        ResourceBean.GroupBean group = ResourceManager.getBackgroundBean().getBackgrounds().get(0);
        // The expected path is the first local image of the first background group; the wait also
        // needs the background's object to be a decoded Bitmap, not only the path to be set.
        String first = AdHelper.getLocalImagePaths(group.getDataList(), group.getGroup_name(), 0).get(0);
        CollageBgView background = activity.findViewById(R.id.collageBgView);
        waitFor(() -> first.equals(background.getImagePath()) && background.getBgObject() instanceof Bitmap);
        // The editor opens on the layout menu with its background list shown.
        assertTrue(activity.menuManager.getCurrentMenu() instanceof CollageLayoutMenu);
        assertNotNull(activity.findViewById(R.id.bgRecyclerView));
        Launcher.save(activity.getWindow().getDecorView(), "target/collage-shop-background.png");
    }

    @Test
    public void theBackgroundTryTileAndStickerAndDecorationPacksOpenTheirMenus() throws Exception {
        host(4);
        MainActivity home = ShopSteps.startHome();
        // The "Background" try tile: the layout menu at its background page.
        item(home.findViewById(R.id.try_recycler), 0).itemView.performClick();
        // The first try tile opens the picker; the collage then opens on the layout menu at its
        // background page.
        CollageActivity tried = pick(home, 2);
        Launcher.settle(500);
        CollageLayoutMenu layoutMenu = (CollageLayoutMenu) tried.menuManager.getCurrentMenu();
        assertSame(layoutMenu.bgPager, layoutMenu.currentPage);

        // A sticker pack "used" in the shop: the sticker menu at that pack.
        home.findViewById(R.id.btn_shop).performClick();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        List<ResourceBean.GroupBean> packs = ResourceManager.getResourceBean().getStickers();
        // useResource is called directly on the shop with the second sticker pack, without going
        // through the details screen.
        shop.useResource(PhotoSelectParams.RESOURCE_STICKER, packs.get(1).getGroup_name());
        CollageActivity withSticker = pick(shop, 2);
        Launcher.settle(500);
        StickerMenu stickerMenu = (StickerMenu) withSticker.menuManager.getCurrentMenu();
        // The wait is for the sticker pager to reach at least page 3; the group at the shown page
        // must then be the pack that was used.
        waitFor(() -> stickerMenu.viewPager.getCurrentItem() >= 3);
        assertEquals(packs.get(1), stickerMenu.groups.get(stickerMenu.viewPager.getCurrentItem()));

        // A decoration pack: the pictures menu.
        ResourceManager.requestDecorate();
        // getDecorate is null until the requested decoration catalogue has loaded, so it is waited
        // for before its first pack is used.
        waitFor(() -> ResourceManager.getDecorate() != null);
        shop.useResource(PhotoSelectParams.RESOURCE_DECORATION, ResourceManager.getDecorate().getStickers().get(0).getGroup_name());
        CollageActivity withDecoration = pick(shop, 2);
        Launcher.settle(500);
        assertTrue(withDecoration.menuManager.getCurrentMenu() instanceof CollageOverlayMenu);
        // A decoration pack opens the overlay menu on its picture tab.
        assertTrue(withDecoration.findViewById(R.id.overlayTabPicture).isSelected());
    }

    @Test
    public void cellsAreInsetByBorderAndSpacingAndRoundedOnlyWithoutAShape() {
        Template plain = TemplateHelper.get().getTemplatesByPhotoSize(4).get(0);
        Template shaped = null;
        for (Template template : TemplateHelper.get().getShopTemplates()) {
            // The shaped == null check keeps the first shop template that has a shape path; if
            // none has one, shaped stays null.
            if (template.getShapePath() != null && shaped == null) {
                shaped = template;
            }
        }
        // nCopies gives four null photos, which is enough for the layout to build its areas
        // without bitmaps.
        List<CollagePhoto> photos = java.util.Collections.nCopies(4, (CollagePhoto) null);
        CollageLayout layout = new CollageLayout(plain, photos, 1000, 800, 20, 10);
        // 4_1: a 2 x 2 grid; the border is outside, half the spacing on each inner edge.
        assertEquals(new RectF(10, 10, 490, 390), layout.getAreas().get(0).getRect());
        assertEquals(new RectF(510, 410, 990, 790), layout.getAreas().get(3).getRect());
        assertTrue(layout.hasFrame());
        // The point 11, 11 lies inside cell 0's unrounded path.
        assertTrue(contains(layout.getAreas().get(0), 11, 11));

        // With rounding on at 50, that corner point falls outside the path, while the middle point
        // 250, 200 stays inside.
        CollageSettings.enabled = true;
        CollageSettings.value = 50;
        layout = new CollageLayout(plain, photos, 1000, 800, 20, 10);
        assertFalse(contains(layout.getAreas().get(0), 11, 11));
        assertTrue(contains(layout.getAreas().get(0), 250, 200));
        // The shaped template gets one photo and no border or spacing; even with rounding still
        // on, its path reaches 1, 1, and it has no frame.
        CollageLayout shapedLayout = new CollageLayout(shaped, photos.subList(0, 1), 1000, 800, 0, 0);
        assertFalse(shapedLayout.hasFrame());
        assertTrue(contains(shapedLayout.getAreas().get(0), 1, 1));
    }

    private static boolean contains(CollageArea area, int x, int y) {
        // setPath fills the region only inside the clip, so points outside 2000 × 2000 always read
        // false; the layouts here are at most 1000 × 800.
        Region clip = new Region(0, 0, 2000, 2000);
        Region region = new Region();
        region.setPath(area.getPath(), clip);
        return region.contains(x, y);
    }
}
