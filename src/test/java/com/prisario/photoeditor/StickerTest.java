/*
 * Robolectric tests of stickers in the freestyle editor, built on FreestyleTest's helpers to open
 * the editor, click its nav items and send touches. page() selects a sticker tab and returns the
 * list on it, and pick() taps a list item and waits for the sticker count to grow by exactly one.
 * The limit test fills the editor to 25 stickers and checks that three further ways of adding are
 * refused. The icon test uses a bare StickerView laid out by hand in a plain Activity and taps
 * icons at the sticker's mapped corners.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.FreestyleTest.clickTag;
import static com.prisario.photoeditor.FreestyleTest.nav;
import static com.prisario.photoeditor.FreestyleTest.openFreestyle;
import static com.prisario.photoeditor.FreestyleTest.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.collagemaker.Launcher;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.sticker.DrawableSticker;
import com.welmerix.sticker.StickerManager;
import com.welmerix.sticker.StickerView;
import com.welmerix.sticker.TextSticker;
import com.lb.library.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import download.DownloadConfig;
import stickermodel.Sticker;
import util.PathUtil;

/**
 * Stickers in the freestyle editor: one from each kind of group, the sticker limit and the icons
 * on the selected sticker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h700dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    /** The sticker page shown now, its list with the given id. */
    private static RecyclerView page(FreestyleActivity activity, int tab, int listId) throws Exception {
        // Tabs are added asynchronously, so the wait needs more tab views than the index.
        CustomTabLayout tabs = activity.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabContainer().getChildCount() > tab);
        tabs.getTabContainer().getChildAt(tab).performClick();
        ViewPager2 pager = activity.findViewById(R.id.sticker_pager);
        // Lets the page change finish before the current item is checked and the page view is
        // looked up.
        Launcher.settle(300);
        assertEquals(tab, pager.getCurrentItem());
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // The pager's child 0 is its internal RecyclerView; findViewByPosition returns null for a
        // page that is not attached.
        View page = pages.getLayoutManager().findViewByPosition(tab);
        return page.findViewById(listId);
    }

    private static void pick(StickerView stickers, RecyclerView list, int position) throws Exception {
        // The count is taken before the tap, so the wait below fails if a tap adds nothing or adds
        // two.
        int before = stickers.getStickerCount();
        // List items are bound asynchronously.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> stickers.getStickerCount() == before + 1);
    }

    @Test
    public void stickerFromEachKindOfGroup() throws Exception {
        // A sticker the user cut out earlier, and a downloadable group not on the device yet.
        File custom = new File(PathUtil.getFolder(StickerManager.CUSTOM_FOLDER), "cut.png");
        // The folder is created first; a 120 by 120 magenta PNG written there becomes an entry of
        // the custom tab.
        custom.getParentFile().mkdirs();
        Bitmap cut = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(custom)) {
            cut.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FreestyleActivity activity = openFreestyle();
        // The download folder is cleared after the editor opens, so the first downloadable group
        // shows its download button.
        FreestyleTest.deleteTree(new File(DownloadConfig.STICKER_DIR));
        StickerView stickers = activity.findViewById(R.id.stickerView);

        // The nav item tagged 4 opens the sticker panel whose tabs page() selects.
        clickTag(nav(activity), 4);
        pick(stickers, page(activity, 2, R.id.default_sticker_list), 1);
        // The history tab is read after a default sticker was picked, so it has an entry at
        // position 0.
        pick(stickers, page(activity, 0, R.id.history_sticker_list), 0);
        pick(stickers, page(activity, 1, R.id.custom_sticker_list), 1);

        // The first downloadable group: its download button fetches it from the resource server.
        RecyclerView group = page(activity, 3, R.id.download_sticker_list);
        // The download button sits beside the group's list, in its parent, not in the list.
        View download = ((View) group.getParent()).findViewById(R.id.download_button);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The button hides once the group is on the device; only then are its stickers picked.
        waitFor(() -> download.getVisibility() == View.GONE);
        pick(stickers, group, 0);

        // Four picks, one per tab. Each is a DrawableSticker, whether it came from history, the
        // custom folder or a download.
        assertEquals(4, stickers.getStickers().size());
        for (Object sticker : stickers.getStickers()) {
            assertTrue(sticker instanceof DrawableSticker);
        }
        Launcher.save(activity.getWindow().getDecorView(), "target/sticker-groups.png");
    }

    /** Taps an icon of the selected sticker: 0 left-top (delete), 1 right-top (copy), 3 left-bottom (flip). */
    private static void tapIcon(StickerView view, Sticker sticker, int corner) {
        // Icons are laid out on the selection border when the view draws.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // getBoundPoints gives the four corners as x,y pairs in the sticker's own coordinates;
        // mapping them through its matrix gives view coordinates, so corner 1 reads entries 2 and
        // 3.
        float[] corners = sticker.getBoundPoints();
        sticker.getMatrix().mapPoints(corners);
        float x = corners[2 * corner];
        float y = corners[2 * corner + 1];
        // Start and end at the same point make a tap rather than a drag.
        FreestyleTest.touch(view, SystemClock.uptimeMillis(), x, y, x, y);
    }

    @Test
    public void atMostTwentyFiveStickers() throws Exception {
        FreestyleActivity activity = openFreestyle();
        StickerView stickers = activity.findViewById(R.id.stickerView);
        List<Sticker> texts = new ArrayList<>();
        // 24 text stickers are added directly, and one from the menu makes 25, the limit.
        for (int i = 0; i < 24; i++) {
            texts.add(new TextSticker(activity, 0).setText("t" + i).apply());
        }
        stickers.addStickers(texts);
        clickTag(nav(activity), 4);
        RecyclerView defaults = page(activity, 2, R.id.default_sticker_list);
        pick(stickers, defaults, 1);

        // With 25, neither a sticker from the menu, nor a copy, nor a new text: the limit is shown instead.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Three refused attempts follow, one dialog each: a second default sticker, the copy icon,
        // and a new text from nav item 6.
        defaults.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Gives the refused add time to show its dialog before the next attempt.
        Launcher.settle(1000);
        tapIcon(stickers, stickers.getCurrentSticker(), 1);
        // Back leaves the sticker panel so the nav item for text can be clicked.
        activity.onBackPressed();
        clickTag(nav(activity), 6);
        assertEquals(25, stickers.getStickerCount());
        assertEquals(dialogs + 3, ShadowDialog.getShownDialogs().size());
        assertEquals(activity.getString(R.string.sticker_limit), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        // The text field never takes focus, so no text editing begins.
        assertFalse(activity.findViewById(R.id.editText).hasFocus());
    }

    @Test
    public void iconsDeleteCopyAndFlip() {
        // A plain Activity hosts the view, with no editor around it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StickerView view = new StickerView(host);
        // The view is not attached to a window, so it is measured and laid out by hand at 600 by
        // 600 for the icon taps to have coordinates.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 600);
        Sticker sticker = new DrawableSticker(host, new BitmapDrawable(host.getResources(),
                Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        view.addSticker(sticker);
        PointF centre = sticker.getMappedCenterPoint();
        // The copy offset, one step right and down from the original's centre.
        float step = DensityUtils.dp2px(host, 20);

        tapIcon(view, sticker, 1);
        Sticker copy = view.getCurrentSticker();
        assertEquals(2, view.getStickers().size());
        assertNotSame(sticker, copy);
        // Half a pixel of tolerance covers float rounding in the matrix.
        assertEquals(centre.x + step, copy.getMappedCenterPoint().x, 0.5f);
        assertEquals(centre.y + step, copy.getMappedCenterPoint().y, 0.5f);

        // Flip mirrors the copy in place: its left-top corner goes where its right-top was.
        float[] before = copy.getBoundPoints();
        // Corners are mapped before and after the flip to compare positions in view coordinates.
        copy.getMatrix().mapPoints(before);
        tapIcon(view, copy, 3);
        float[] after = copy.getBoundPoints();
        copy.getMatrix().mapPoints(after);
        assertTrue(copy.isFlippedHorizontally());
        assertFalse(sticker.isFlippedHorizontally());
        // After the flip, corner 0 stands where corner 1 was and the reverse, while y is
        // unchanged; only the copy is flipped.
        assertEquals(before[2], after[0], 0.5f);
        assertEquals(before[0], after[2], 0.5f);
        assertEquals(before[1], after[1], 0.5f);

        // Corner 0 deletes the copy, leaving the original and no current sticker.
        tapIcon(view, copy, 0);
        assertEquals(Collections.singletonList(sticker), view.getStickers());
        assertNull(view.getCurrentSticker());

        // A copy that would leave the view at the bottom goes up instead (and still right).
        view.setCurrentSticker(sticker);
        // Moves the original so its centre is half a step above the bottom edge. A copy one step
        // lower would centre half a step below the view, so it goes one step up: with step s, the
        // original sits at 600 - s/2 and the copy at 600 - 1.5s.
        sticker.getMatrix().postTranslate(0, 600 - step / 2 - centre.y);
        tapIcon(view, sticker, 1);
        assertEquals(centre.x + step, view.getCurrentSticker().getMappedCenterPoint().x, 0.5f);
        assertEquals(600 - step * 1.5f, view.getCurrentSticker().getMappedCenterPoint().y, 0.5f);
    }
}
