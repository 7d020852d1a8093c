/*
 * Robolectric tests that open the shop from the home screen and walk its tabs. setUp resets the
 * shared singletons, clicks the home screen's shop button and builds ShopActivity from the intent
 * that click started, so each test gets a fresh shop. Tabs are reached through tab(), which waits
 * until the tab's fragment shows content before a screenshot is taken. Inner pages are read with
 * list() and pages(). Using a pack, font, frame or layout is checked by reading the
 * PhotoSelectParams of the photo picker the shop started. Downloads run on worker threads, so
 * every wait goes through ShopSteps.waitFor, which pumps the main looper.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.ShopSteps.find;
import static com.prisario.photoeditor.ShopSteps.item;
import static com.prisario.photoeditor.ShopSteps.picker;
import static com.prisario.photoeditor.ShopSteps.save;
import static com.prisario.photoeditor.ShopSteps.settle;
import static com.prisario.photoeditor.ShopSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.collagemaker.R;
import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.adapter.ShopResourcesGroupAdapter;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import download.DownloadConfig;
import download.DownloadManager;
import font.FontManager;
import frame.FrameBeanHelper;
import resource.ResourceManager;

/**
 * The shop opened from the home screen, against the resource-server stand-in: every tab lists its
 * catalogue, and "use" of a layout, a background or decoration pack, a font and a frame opens the
 * photo picker with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopResourceTest {
    /**
     * Rebuilt in setUp before every test; tab(), usePackFromDetails and picker all read intents
     * and views from this instance.
     */
    private ShopActivity shop;

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built: it points the download folders and the activity
        // tracker at this test's Application, which Robolectric replaces per test while the
        // singletons survive.
        ShopSteps.prepare();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_shop).performClick();
        // getNextStartedActivity removes the intent the click queued, so the shop is built with
        // exactly the extras the home screen passed.
        shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Selects the shop tab and returns its page, once its catalogue is shown. */
    private View tab(int index) throws Exception {
        ((TabLayout) shop.findViewById(R.id.tabLayout)).getTabAt(index).select();
        // ViewPager2 tags its fragments "f" plus the item id, which here is the tab position. A
        // tab page is either a RecyclerView, whose item count is checked, or a layout holding its
        // own ViewPager2, whose child 0 is the internal RecyclerView; its adapter is the pager's
        // adapter, so the check there is "at least one page".
        waitFor(() -> {
            Fragment fragment = shop.getSupportFragmentManager().findFragmentByTag("f" + index);
            View view = fragment == null ? null : fragment.getView();
            return view != null && (view instanceof RecyclerView ? (RecyclerView) view
                    : (RecyclerView) ((ViewPager2) view.findViewById(R.id.view_pager)).getChildAt(0)).getAdapter().getItemCount() > 0;
        });
        // Lets layout finish so the view holders that list() and item() look up exist before the
        // page is returned.
        settle();
        View page = shop.getSupportFragmentManager().findFragmentByTag("f" + index).getView();
        save(shop.getWindow().getDecorView(), "shop-tab-" + index);
        return page;
    }

    /** The list on a page of a tab's own pager (types, layout categories or font groups). */
    private static RecyclerView list(View tab, int page) {
        // findViewHolderForAdapterPosition returns null for a page not laid out yet, so only pages
        // already bound, such as page 0 right after tab(), can be read. The first RecyclerView
        // found depth first inside that page is taken as its list.
        ViewPager2 pager = tab.findViewById(R.id.view_pager);
        return find(((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(page).itemView, RecyclerView.class).get(0);
    }

    /**
     * Number of pages in the tab's own pager, which is the item count of the ViewPager2's adapter.
     */
    private static int pages(View tab) {
        return ((ViewPager2) tab.findViewById(R.id.view_pager)).getAdapter().getItemCount();
    }

    @Test
    public void eachTabListsItsCatalogueAndALayoutPickOpensThePicker() throws Exception {
        // Tabs by index, as the variables below name them: 0 stickers, 1 layouts, 2 backgrounds, 3
        // decorations, 4 fonts, 5 frames.
        assertEquals(6, ((TabLayout) shop.findViewById(R.id.tabLayout)).getTabCount());
        View stickers = tab(0);
        assertEquals(4, pages(stickers));
        assertEquals(4, list(stickers, 0).getAdapter().getItemCount());
        View backgrounds = tab(2);
        assertEquals(3, pages(backgrounds));
        assertEquals(3, list(backgrounds, 0).getAdapter().getItemCount());
        View decorations = tab(3);
        assertEquals(3, pages(decorations));
        assertEquals(2, list(decorations, 0).getAdapter().getItemCount());
        View fonts = tab(4);
        assertEquals(3, pages(fonts));
        assertEquals(1, list(fonts, 0).getAdapter().getItemCount());
        View frames = tab(5);
        // The frames tab page is itself a RecyclerView with two adapter items per frame type, so
        // three types would give six; item 1 holds the first type's frameRecyclerView, as the
        // frame test uses.
        assertEquals(2 * ResourceManager.getFrameBean().getTypes().size(), ((RecyclerView) frames).getAdapter().getItemCount());

        View layouts = tab(1);
        assertEquals(10, pages(layouts));
        TemplateHelper helper = TemplateHelper.get();
        // The "All" page holds every shop template plus one header per group, so five templates in
        // two groups would give seven items.
        assertEquals(helper.getShopTemplates().size() + helper.getShopTemplateGroups(), list(layouts, 0).getAdapter().getItemCount());
        // the "All" page starts with the header of one-photo layouts
        item(list(layouts, 0), 1).performClick();
        // Position 0 is the one-photo header, so position 1 is the first one-photo layout, which
        // must be this template.
        Template first = helper.getTemplatesByPhotoSize(1).get(0);
        // picker consumes the started intent and fails unless it targets PhotoSelectActivity, so
        // the click must have started the picker synchronously.
        PhotoSelectParams params = picker(shop);
        assertEquals(first, params.getTemplate());
        // The picker is asked for as many photos as the layout has slots.
        assertEquals(first.getAmount(), params.getImageSize());
    }

    @Test
    public void aBackgroundPackAllowsOnePhotoAndADecorationPackEighteen() throws Exception {
        // Resource types as the picker receives them: 0 for a background pack, 2 for a decoration
        // pack. In both cases the group name is the first pack of that tab.
        PhotoSelectParams background = usePackFromDetails(tab(2));
        assertEquals(0, background.getResourceType());
        assertEquals(ResourceManager.getBackgroundBean().getBackgrounds().get(0).getGroup_name(), background.getGroupName());
        assertEquals(1, background.getImageSize());
        PhotoSelectParams decoration = usePackFromDetails(tab(3));
        assertEquals(2, decoration.getResourceType());
        assertEquals(ResourceManager.getDecorate().getStickers().get(0).getGroup_name(), decoration.getGroupName());
        assertEquals(18, decoration.getImageSize());
    }

    @Test
    public void aRowBoundToAnotherPackNoLongerFollowsTheFormerPacksDownload() throws Exception {
        View tab = tab(2);
        usePackFromDetails(tab);
        RecyclerView rows = list(tab, 0);
        // Position 1 is the second pack, which usePackFromDetails did not download, so its button
        // still offers a download.
        ShopResourcesGroupAdapter.ResourcesHolder row = (ShopResourcesGroupAdapter.ResourcesHolder) rows.findViewHolderForAdapterPosition(1);
        // Kept so the former pack's download can be started after the holder shows another pack.
        ResourceBean.GroupBean former = row.group;
        assertEquals(ButtonProgressView.STATE_DOWNLOAD, row.downloadButton.getState());
        // recycled, as on a scroll, to the downloaded first pack
        ((RecyclerView.Adapter) rows.getAdapter()).onBindViewHolder(row, 0);
        assertEquals(ButtonProgressView.STATE_USE, row.downloadButton.getState());
        // the former pack's download then fails: the server has no files under this address
        List<String> urls = new ArrayList<>();
        // URLs for the same group name the row was first bound to, with an extra path segment, so
        // the download runs under that group's key and ends in failure.
        for (ResourceBean.GroupBean.DataListBean item : former.getDataList()) {
            urls.add(DownloadConfig.BASE_URL + "missing/" + item.getUrl());
        }
        DownloadManager.download(former.getGroup_name(), urls, DownloadConfig.RESOURCE_DIR + "/Background/" + former.getGroup_name(), null);
        // Waits until the group state reads 0, the same value waitForPack awaits after a finished
        // download.
        waitFor(() -> DownloadManager.getGroupState(former.getGroup_name(), null, null) == 0);
        settle();
        // Had the row kept listening to the former group, the failed download would have reset its
        // button away from "use".
        assertEquals(ButtonProgressView.STATE_USE, row.downloadButton.getState());
    }

    /** Opens the details of the first pack of the tab, downloads it, uses it; the row then offers "use". */
    private PhotoSelectParams usePackFromDetails(View tab) throws Exception {
        // Page 0 of the tab is the first pack list; its row 0 is the pack downloaded here.
        RecyclerView rows = list(tab, 0);
        item(rows, 0).performClick();
        // The row click started ShopDetailsActivity; the same intent is later passed to
        // receiveResult so the shop matches the result to its request.
        Intent open = shadowOf(shop).getNextStartedActivity();
        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class, open).setup().get();
        ButtonProgressView button = details.findViewById(R.id.details_download);
        button.performClick();
        // Both the button and the download manager must report the end, so the pack's files are in
        // place before "use" is clicked.
        ShopSteps.waitForPack(button, open);
        // The second click, with the button in the "use" state, sets the details activity's
        // result.
        button.performClick();
        // Feeds the details activity's result back to the shop, which then opens the photo picker
        // that picker() reads.
        shadowOf(shop).receiveResult(open, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        // After the result, the shop's own row for the pack shows "use" as well.
        assertEquals(ButtonProgressView.STATE_USE, ((ButtonProgressView) item(rows, 0).findViewById(R.id.group_download)).getState());
        return picker(shop);
    }

    @Test
    public void aFontDownloadsWithProgressAndItsUseOpensThePicker() throws Exception {
        // First row of the first font group page; the font it downloads is the first font of the
        // first font group.
        View row = item(list(tab(4), 0), 0);
        ButtonProgressView button = row.findViewById(R.id.font_download);
        assertEquals(ButtonProgressView.STATE_DOWNLOAD, button.getState());
        // The row click starts the download; the button is not clicked directly.
        row.performClick();
        FontEntity font = ResourceManager.getFontGroups().get(0).getFonts().get(0);
        // Both the button state and the font file on disk are required, so the wait ends only once
        // the file is written.
        waitFor(() -> button.getState() == ButtonProgressView.STATE_USE && new File(font.getFontPath()).isFile());
        // Font progress is reported on a 0 to 100 scale, unlike the frame tile below.
        assertEquals(100f, button.getProgress(), 0f);
        assertTrue(FontManager.getInstance().getFonts().contains(font));
        // A second click on the downloaded font opens the picker instead of downloading again.
        row.performClick();
        assertEquals(font, picker(shop).getFont());
    }

    @Test
    public void aFrameDownloadsOnItsTileAndItsUseOpensThePicker() throws Exception {
        // Item 1 of the frames tab holds the horizontal list of the first frame type.
        RecyclerView row = item((RecyclerView) tab(5), 1).findViewById(R.id.frameRecyclerView);
        FrameBean.Type type = ResourceManager.getFrameBean().getTypes().get(0);
        FrameBean.Frame frame = FrameBeanHelper.getFrames(ResourceManager.getFrameBean(), type.getType()).get(0);
        DownloadProgressView progress = item(row, 0).findViewById(R.id.frameDownloadProgress);
        // State 0 before the download, state 3 after it, as the same view reports for templates.
        assertEquals(0, progress.getState());
        // One click both downloads the frame and opens the picker, so the wait only peeks at the
        // started intent and leaves it for picker().
        item(row, 0).performClick();
        waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        assertEquals(3, progress.getState());
        // Frame progress is a fraction, so a finished download reads 1.
        assertEquals(1f, progress.getProgress(), 0f);
        PhotoSelectParams params = picker(shop);
        assertEquals(frame, params.getFrame());
        // A frame allows up to 18 photos, the same limit as a decoration pack.
        assertEquals(18, params.getImageSize());
    }
}
