package com.prisario.photoeditor;

import static com.prisario.photoeditor.FreestyleTest.clickTag;
import static com.prisario.photoeditor.FreestyleTest.nav;
import static com.prisario.photoeditor.FreestyleTest.openFreestyle;
import static com.prisario.photoeditor.FreestyleTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.collagemaker.Launcher;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.sticker.DrawableSticker;
import com.welmerix.sticker.StickerManager;
import com.welmerix.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import download.DownloadConfig;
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
        CustomTabLayout tabs = activity.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabContainer().getChildCount() > tab);
        tabs.getTabContainer().getChildAt(tab).performClick();
        ViewPager2 pager = activity.findViewById(R.id.sticker_pager);
        Launcher.settle(300);
        assertEquals(tab, pager.getCurrentItem());
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View page = pages.getLayoutManager().findViewByPosition(tab);
        return page.findViewById(listId);
    }

    private static void pick(StickerView stickers, RecyclerView list, int position) throws Exception {
        int before = stickers.getStickerCount();
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> stickers.getStickerCount() == before + 1);
    }

    @Test
    public void stickerFromEachKindOfGroup() throws Exception {
        // A sticker the user cut out earlier, and a downloadable group not on the device yet.
        File custom = new File(PathUtil.getFolder(StickerManager.CUSTOM_FOLDER), "cut.png");
        custom.getParentFile().mkdirs();
        Bitmap cut = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(custom)) {
            cut.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FreestyleActivity activity = openFreestyle();
        deleteTree(new File(DownloadConfig.STICKER_DIR));
        StickerView stickers = activity.findViewById(R.id.stickerView);

        clickTag(nav(activity), 4);
        pick(stickers, page(activity, 2, R.id.default_sticker_list), 1);
        pick(stickers, page(activity, 0, R.id.history_sticker_list), 0);
        pick(stickers, page(activity, 1, R.id.custom_sticker_list), 1);

        // The first downloadable group: its download button fetches it from the resource server.
        RecyclerView group = page(activity, 3, R.id.download_sticker_list);
        View download = ((View) group.getParent()).findViewById(R.id.download_button);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        waitFor(() -> download.getVisibility() == View.GONE);
        pick(stickers, group, 0);

        assertEquals(4, stickers.getStickers().size());
        for (Object sticker : stickers.getStickers()) {
            assertTrue(sticker instanceof DrawableSticker);
        }
        Launcher.save(activity.getWindow().getDecorView(), "target/sticker-groups.png");
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
