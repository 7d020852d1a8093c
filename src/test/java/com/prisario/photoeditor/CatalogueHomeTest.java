/*
 * Drives the home screen's catalogue under Robolectric against the beans ResourceManager holds
 * once ShopSteps.prepare has run, checking section titles and row counts, the "more" dialogs, the
 * sticker pack details and the frame and template downloads. Each test starts the home screen with
 * startHome, acts through clicks, lets work finish with settle or waitFor and saves screenshots
 * through save. Some tests change shared state in place (the served type lists,
 * DownloadConfig.BASE_URL, the paid flag) and put it back in a finally block, so the next test
 * sees the served catalogue again.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.ShopSteps.count;
import static com.prisario.photoeditor.ShopSteps.item;
import static com.prisario.photoeditor.ShopSteps.picker;
import static com.prisario.photoeditor.ShopSteps.save;
import static com.prisario.photoeditor.ShopSteps.settle;
import static com.prisario.photoeditor.ShopSteps.startHome;
import static com.prisario.photoeditor.ShopSteps.title;
import static com.prisario.photoeditor.ShopSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.collagemaker.R;
import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import download.DownloadConfig;
import event.FrameUpdateEvent;
import frame.FrameBeanHelper;
import org.greenrobot.eventbus.EventBus;
import resource.ResourceManager;
import template.TemplateBeanHelper;
import helper.LabelHelper;

/**
 * The catalogue on the home screen, against the resource-server stand-in: the sections, the "more"
 * dialogs, the pack details of the sticker preview, and frame and template downloads on their tiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1900dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueHomeTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts the home screen on the catalogue that
        // prepare sets up.
        ShopSteps.prepare();
    }

    @Test
    public void homeSectionsShowTheServedItemsByPriority() throws Exception {
        MainActivity home = startHome();
        // save writes the decor view's picture under this name; the other tests use names of their
        // own, and openTemplateDialog saves under the same name on each of its calls.
        save(home.getWindow().getDecorView(), "catalogue-home");
        // A section title is the formatted label of the served type followed by the string
        // resource, so a change to either the label format or the resource changes what is
        // expected here.
        assertEquals(LabelHelper.formatLabel("Festival") + " " + home.getString(R.string.title_sticker), title(home, R.id.title_sticker));
        assertEquals(LabelHelper.formatLabel("Spring") + " " + home.getString(R.string.title_background), title(home, R.id.title_background));
        assertNotNull(((ImageView) home.findViewById(R.id.sticker_image)).getDrawable());
        assertNotNull(((ImageView) home.findViewById(R.id.background_image)).getDrawable());

        // festival rows: the one type of the top priority; common rows: one of the types of the next one
        FrameBean frames = ResourceManager.getFrameBean();
        assertEquals(View.VISIBLE, home.findViewById(R.id.group_festival_frame).getVisibility());
        assertEquals(LabelHelper.formatLabel("Christmas frames"), title(home, R.id.title_festival_frame));
        // The Christmas festival row is expected to show exactly 2 tiles.
        assertEquals(2, count(home, R.id.festival_frame_recycler));
        // The common row's type is found again from its shown title through frameType, so the
        // check holds whichever priority-1 type the home screen picked.
        FrameBean.Type common = frameType(frames, title(home, R.id.title_frame));
        assertEquals(1, common.getPriority());
        // The common row shows every frame of its type, so its count is compared with
        // FrameBeanHelper.getFrames for that type rather than with a fixed number.
        assertEquals(FrameBeanHelper.getFrames(frames, common.getType()).size(), count(home, R.id.frame_recycler));

        TemplateBean templates = ResourceManager.getTemplateBean();
        assertEquals(View.VISIBLE, home.findViewById(R.id.group_festival_template).getVisibility());
        assertEquals(LabelHelper.formatLabel("Valentine's Day"), title(home, R.id.title_festival_template));
        assertEquals(2, count(home, R.id.festival_template_recycler));
        // commonTemplate stays null when no type's formatted promotion matches the shown title;
        // getPriority then throws a NullPointerException and the test fails there instead of at an
        // assertion.
        TemplateBean.Type commonTemplate = null;
        for (TemplateBean.Type type : templates.getTypes()) {
            if (LabelHelper.formatLabel(type.getPromotion()).equals(title(home, R.id.title_template))) commonTemplate = type;
        }
        assertEquals(1, commonTemplate.getPriority());
        assertEquals(TemplateBeanHelper.getTemplates(templates, commonTemplate.getType()).size(), count(home, R.id.template_recycler));
    }

    /**
     * Returns the first type whose formatted promotion equals the shown title, so two types with
     * the same promotion resolve to the earlier one; when nothing matches, it fails with an
     * AssertionError that names the title.
     */
    private static FrameBean.Type frameType(FrameBean bean, String title) {
        for (FrameBean.Type type : bean.getTypes()) {
            if (LabelHelper.formatLabel(type.getPromotion()).equals(title)) return type;
        }
        throw new AssertionError("no frame type titled " + title);
    }

    @Test
    public void onePriorityLevelFillsOnlyTheCommonFrameRow() throws Exception {
        MainActivity home = startHome();
        List<FrameBean.Type> types = ResourceManager.getFrameBean().getTypes();
        // A copy of the served types, taken before the list is cleared in place; the finally block
        // refills that same list from it, because ResourceManager hands out this list object and
        // later tests read it.
        List<FrameBean.Type> served = new ArrayList<>(types);
        try {
            types.clear();
            for (FrameBean.Type type : served) {
                // Each type is rebuilt with priority 4 and its other fields kept, so all types
                // share one priority level and none stands above the rest.
                types.add(new FrameBean.Type(type.getType(), 4, type.getPromotion(), type.getIcon()));
            }
            // The home screen rebuilds its frame rows from the changed list on this event; with
            // every type at one level, the festival group is hidden and only the common row is
            // filled.
            EventBus.getDefault().post(new FrameUpdateEvent());
            assertEquals(View.GONE, home.findViewById(R.id.group_festival_frame).getVisibility());
            FrameBean.Type common = frameType(ResourceManager.getFrameBean(), title(home, R.id.title_frame));
            assertEquals(FrameBeanHelper.getFrames(ResourceManager.getFrameBean(), common.getType()).size(), count(home, R.id.frame_recycler));
        } finally {
            types.clear();
            types.addAll(served);
        }
    }

    @Test
    public void moreOfAnEmptyCommonRowOpensNothing() throws Exception {
        // startHome runs first so the served catalogue is loaded before the lists below are read
        // and copied.
        startHome();
        List<FrameBean.Type> frameTypes = ResourceManager.getFrameBean().getTypes();
        List<TemplateBean.Type> templateTypes = ResourceManager.getTemplateBean().getTypes();
        List<FrameBean.Type> servedFrames = new ArrayList<>(frameTypes);
        List<TemplateBean.Type> servedTemplates = new ArrayList<>(templateTypes);
        // every type at priority 0, kept while the catalogues can't be loaded again (404)
        DownloadConfig.BASE_URL = DownloadConfig.BASE_URL + "missing/";
        try {
            frameTypes.clear();
            for (FrameBean.Type type : servedFrames) {
                frameTypes.add(new FrameBean.Type(type.getType(), 0, type.getPromotion(), type.getIcon()));
            }
            templateTypes.clear();
            for (TemplateBean.Type type : servedTemplates) {
                templateTypes.add(new TemplateBean.Type(type.getType(), 0, type.getPromotion(), type.getIcon()));
            }
            // The home screen is started again after the change, so its rows are built from the
            // priority-0 lists.
            MainActivity home = startHome();
            home.findViewById(R.id.frame_more).performClick();
            home.findViewById(R.id.template_more).performClick();
            // Neither "more" click may open a dialog, because with no type above priority 0 the
            // common rows have nothing to list.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // init puts BASE_URL back for the application; the field is static, so without this
            // the "missing/" address would carry into later tests.
            DownloadConfig.init(RuntimeEnvironment.getApplication());
            frameTypes.clear();
            frameTypes.addAll(servedFrames);
            templateTypes.clear();
            templateTypes.addAll(servedTemplates);
        }
    }

    @Test
    public void frameMoreDialogDownloadsThePickedFrameAndOpensThePicker() throws Exception {
        MainActivity home = startHome();
        home.findViewById(R.id.festival_frame_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // settle lets the dialog lay out its list before the item count is read and the picture is
        // saved.
        settle();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        save(dialog.getWindow().getDecorView(), "catalogue-frame-dialog");
        FrameBean.Frame frame = FrameBeanHelper.getFrames(ResourceManager.getFrameBean(), "Christmas").get(0);
        DownloadProgressView progress = item(list, 0).findViewById(R.id.downloadProgress);
        // The tile starts at state 0 before any download; after the click it is expected at state
        // 3 with progress 1.
        assertEquals(0, progress.getState());

        item(list, 0).performClick();
        // The picker starts only after the download has finished, so waiting for it also waits for
        // the download, and the asserts below read the finished state.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(3, progress.getState());
        assertEquals(1f, progress.getProgress(), 0f);
        assertTrue(new File(frame.getUnzipPath(), "frame").isFile());
        assertFalse(dialog.isShowing());
        PhotoSelectParams params = picker(home);
        // The frame picked in the dialog travels to the picker in its PhotoSelectParams, together
        // with an image size of 18.
        assertEquals(frame, params.getFrame());
        assertEquals(18, params.getImageSize());
    }

    @Test
    public void templateMoreDialogDownloadsAndOpensTheTemplateOnlyForAPaidUser() throws Exception {
        MainActivity home = startHome();
        TemplateBean.Template template = TemplateBeanHelper.getTemplates(ResourceManager.getTemplateBean(), "Valentine").get(0);
        RecyclerView list = openTemplateDialog(home);
        DownloadProgressView progress = item(list, 0).findViewById(R.id.progressView);
        item(list, 0).performClick();
        // The first click only downloads, so the wait is on the progress view reaching state 3
        // rather than on a started activity.
        waitFor(() -> progress.getState() == 3);
        assertEquals(1f, progress.getProgress(), 0f);
        assertTrue(new File(template.getUnzipPath(), "frame").isFile());

        // unpaid: the purchase check stops the template screen
        item(list, 0).performClick();
        settle();
        // For an unpaid user the second click still closes the dialog, even though no template
        // screen is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).peekNextStartedActivity());

        try {
            ShopSteps.setPaid(true);
            // The dialog closed after the unpaid click, so it is opened again before the paid
            // click.
            item(openTemplateDialog(home), 0).performClick();
            settle();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(TemplateActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(template, ((PosterParams) next.getParcelableExtra(PosterParams.EXTRA_PARAMS)).getTemplate());
            Activity screen = Robolectric.buildActivity(TemplateActivity.class, next).setup().get();
            settle();
            save(screen.getWindow().getDecorView(), "catalogue-template-screen");
        } finally {
            // The paid flag is put back in finally, so later tests run as an unpaid user even when
            // an assertion above fails.
            ShopSteps.setPaid(false);
        }
    }

    /**
     * Opens the festival template dialog and returns its list once it holds the 2 Valentine
     * templates; every call saves its picture under the same name, so only the last call's picture
     * is kept.
     */
    private static RecyclerView openTemplateDialog(MainActivity home) throws Exception {
        home.findViewById(R.id.festival_template_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        settle();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        save(dialog.getWindow().getDecorView(), "catalogue-template-dialog");
        return list;
    }

    @Test
    public void layoutDialogListsAllLayoutsByCategoryAndPickOpensThePicker() throws Exception {
        MainActivity home = startHome();
        home.findViewById(R.id.layout_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        settle();
        save(dialog.getWindow().getDecorView(), "catalogue-layout-dialog");
        ViewPager2 pages = dialog.findViewById(R.id.viewPager);
        assertEquals(9, pages.getAdapter().getItemCount());
        // With smoothScroll false the pager jumps straight to page 5, so a single settle is enough
        // before that page's holder is looked up; page 5 is compared with the "Heart" templates
        // below.
        pages.setCurrentItem(5, false);
        settle();
        // The pager's child 0 is its inner RecyclerView, and the page holder at position 5
        // contains its own RecyclerView of templates.
        RecyclerView heart = (RecyclerView) ((RecyclerView) pages.getChildAt(0)).findViewHolderForAdapterPosition(5)
                .itemView.findViewById(R.id.recycler_view);
        List<Template> hearts = TemplateHelper.get().getTemplatesByType("Heart");
        assertEquals(hearts.size(), heart.getAdapter().getItemCount());
        item(heart, 1).performClick();
        assertFalse(dialog.isShowing());
        PhotoSelectParams params = picker(home);
        assertEquals(hearts.get(1), params.getTemplate());
        // The picker is asked for as many photos as the picked template's amount.
        assertEquals(hearts.get(1).getAmount(), params.getImageSize());
    }

    @Test
    public void stickerPreviewDownloadsItsPackAndUsesIt() throws Exception {
        MainActivity home = startHome();
        home.findViewById(R.id.sticker_image).performClick();
        // getNextStartedActivity takes the intent off the queue; the same intent is handed back to
        // home later as the request the result answers.
        Intent open = shadowOf(home).getNextStartedActivity();
        ResourceBean.GroupBean group = open.getParcelableExtra("key_group");
        assertEquals("Festival", group.getType());
        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class, open).setup().get();
        assertEquals(group.getDataList().size(), count(details, R.id.details_recycler));
        ButtonProgressView button = details.findViewById(R.id.details_download);
        assertEquals(ButtonProgressView.STATE_DOWNLOAD, button.getState());
        button.performClick();
        ShopSteps.waitForPack(button, open);
        assertEquals(100f, button.getProgress(), 0f);
        // Every item of the pack is expected as a file in the group's folder under
        // RESOURCE_DIR/Sticker.
        assertEquals(group.getDataList().size(), new File(DownloadConfig.RESOURCE_DIR + "/Sticker/" + group.getGroup_name()).list().length);
        settle();
        save(details.getWindow().getDecorView(), "catalogue-sticker-details");

        // After the download the same button uses the pack: it finishes the details screen with
        // key_use_group set to the group name.
        button.performClick();
        assertTrue(details.isFinishing());
        Intent result = shadowOf(details).getResultIntent();
        assertEquals(group.getGroup_name(), result.getStringExtra("key_use_group"));
        // receiveResult delivers the details screen's result to home as if ShopDetailsActivity had
        // returned, which is what opens the picker read below.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, result);
        PhotoSelectParams params = picker(home);
        assertEquals(1, params.getResourceType());
        assertEquals(group.getGroup_name(), params.getGroupName());
        assertEquals(18, params.getImageSize());
    }

    @Test
    public void failedFrameDownloadShowsItsMessage() throws Exception {
        MainActivity home = startHome();
        RecyclerView row = home.findViewById(R.id.festival_frame_recycler);
        DownloadProgressView progress = item(row, 0).findViewById(R.id.frameDownloadProgress);
        // the server has no pack under this address: it answers 404
        DownloadConfig.BASE_URL = DownloadConfig.BASE_URL + "missing/";
        try {
            item(row, 0).performClick();
            // The wait ends on the first toast that appears.
            waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            // init(home) restores BASE_URL before the checks run, so a failed wait or check leaves
            // no "missing/" address for later tests.
            DownloadConfig.init(home);
        }
        assertEquals(home.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        // After the failure the tile's progress is back at state 0 and no screen has been started.
        assertEquals(0, progress.getState());
        assertNull(shadowOf(home).peekNextStartedActivity());
    }
}
