/*
 * Robolectric tests of the template list and the template editor. setUp resets the singletons,
 * installs four photos with HostMedia and grants READ_MEDIA_IMAGES so PhotoLoader finds them;
 * tearDown clears the search history kept in AppSettings. openList goes from the home screen to
 * TemplateActivity, which has no template, finishes, and starts the list. page(), chip() and
 * templateAt() read the current type page, click filter chips and read a holder's private
 * template. Downloads are awaited with ShopSteps.waitFor, and started intents are read with
 * getNextStartedActivity, which consumes them.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.FreestyleTest.touch;
import static com.prisario.photoeditor.ShopSteps.item;
import static com.prisario.photoeditor.ShopSteps.save;
import static com.prisario.photoeditor.ShopSteps.settle;
import static com.prisario.photoeditor.ShopSteps.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.collagemaker.HostMedia;
import com.prisario.collagemaker.Launcher;
import com.prisario.collagemaker.R;
import com.prisario.collagemaker.ShadowGPUImage;
import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.activity.TemplateListActivity;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.fragment.pager.TemplatePagerFragment;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.sticker.StickerView;
import com.welmerix.sticker.TextSticker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import media.PhotoLoader;
import resource.ResourceManager;
import template.TemplateBeanHelper;
import helper.AppSettings;

/**
 * The template list (from the home screen's Template button: types, filters, categories, search,
 * download and use) and the template editor (photos added and replaced in the slots, filter,
 * adjustment, text, save and share), against the resource-server stand-in; and the rules they
 * rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h700dp-xhdpi", shadows = ShadowGPUImage.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateTest {
    /**
     * Set in setUp; used for the content resolver and for building the editor's intent directly.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ShopSteps.prepare();
        HostMedia.install(app, 4);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        // The history lives in a singleton, so it is cleared for the next test.
        AppSettings.getInstance().setSearchHistory("");
    }

    /** Home → Template: the editor, opened without a template, hands over to the list. */
    private TemplateListActivity openList() throws Exception {
        MainActivity home = ShopSteps.startHome();
        home.findViewById(R.id.btn_template).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), next.getComponent().getClassName());
        assertNull(((PosterParams) next.getParcelableExtra(PosterParams.EXTRA_PARAMS)).getTemplate());
        // A default of 0 separates a missing extra from the -1 the home button puts.
        assertEquals(-1, next.getIntExtra(TemplateActivity.EXTRA_FROM, 0));
        TemplateActivity editor = Robolectric.buildActivity(TemplateActivity.class, next).setup().get();
        // With no template the editor finishes during setup and starts the list instead.
        assertTrue(editor.isFinishing());
        Intent list = shadowOf(editor).getNextStartedActivity();
        assertEquals(TemplateListActivity.class.getName(), list.getComponent().getClassName());
        TemplateListActivity activity = Robolectric.buildActivity(TemplateListActivity.class, list).setup().get();
        settle();
        return activity;
    }

    private static RecyclerView page(TemplateListActivity list) throws Exception {
        ViewPager2 pager = list.findViewById(R.id.template_pager);
        settle();
        // ViewPager2 tags fragments "f" plus the item id, here the current position; the
        // fragment's recycler_view is the type's template list.
        return list.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem())
                .getView().findViewById(R.id.recycler_view);
    }

    /**
     * The chip at index sits at child index + 1 of the filter row, so index 0 is the row's second
     * child.
     */
    private static void chip(TemplateListActivity list, int row, int index) throws Exception {
        ((ViewGroup) list.findViewById(row)).getChildAt(index + 1).performClick();
    }

    private static TemplateBean.Template templateAt(RecyclerView page, int position) throws Exception {
        // mTemplate is private and declared on TemplateHolder itself; the holder at the position
        // must be bound, or get throws on null.
        java.lang.reflect.Field field = TemplatePagerFragment.TemplateHolder.class.getDeclaredField("mTemplate");
        field.setAccessible(true);
        return (TemplateBean.Template) field.get(page.findViewHolderForAdapterPosition(position));
    }

    @Test
    public void listShowsTypesFiltersCategoriesAndSearch() throws Exception {
        TemplateListActivity list = openList();
        ViewPager2 pager = list.findViewById(R.id.template_pager);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(2, page(list).getAdapter().getItemCount());

        // another type: its tab
        RecyclerView tabs = list.findViewById(R.id.template_tabs);
        // Tab position 2 selects pager item 1, as asserted next: tab positions run one ahead of
        // pager items.
        item(tabs, 2).performClick();
        RecyclerView birthday = page(list);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("birthday_1", templateAt(birthday, 0).getName());
        assertEquals(2, birthday.getAdapter().getItemCount());
        save(list.getWindow().getDecorView(), "template-list");

        // photo count 2, then 3 and landscape (nothing: a hint and all of the type), then all again
        chip(list, R.id.template_number_filter, 2);
        settle();
        assertEquals(1, birthday.getAdapter().getItemCount());
        assertEquals("birthday_2", templateAt(birthday, 0).getName());
        chip(list, R.id.template_number_filter, 3);
        chip(list, R.id.template_ratio_filter, 3);
        settle();
        assertEquals(3, birthday.getAdapter().getItemCount());
        // Position 0 has view type 1, the hint, followed by the type's two templates.
        assertEquals(1, birthday.getAdapter().getItemViewType(0));
        save(list.getWindow().getDecorView(), "template-list-filtered");
        // Chip 0 of each row resets that filter.
        chip(list, R.id.template_number_filter, 0);
        chip(list, R.id.template_ratio_filter, 0);
        settle();
        assertEquals(2, birthday.getAdapter().getItemCount());

        // a category chip goes to its type
        list.findViewById(R.id.template_list_category).performClick();
        // The category panel shows one chip per type; chip 2 opens pager item 2 and hides the
        // panel.
        settle();
        ViewGroup chips = list.findViewById(R.id.category_flex);
        assertEquals(3, chips.getChildCount());
        chips.getChildAt(2).performClick();
        settle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, list.findViewById(R.id.category_container).getVisibility());

        // search: popular types and recommendations; a label, one that matches nothing
        list.findViewById(R.id.template_list_search).performClick();
        // The search screen starts with three popular types and five recommendations.
        settle();
        assertEquals(3, ((ViewGroup) list.findViewById(R.id.type_container)).getChildCount());
        assertEquals(5, ((RecyclerView) list.findViewById(R.id.template_recyclew_view)).getAdapter().getItemCount());
        EditText input = list.findViewById(R.id.search_input);
        RecyclerView results = list.findViewById(R.id.search_recycler_view);
        // The upper-case keyword still finds the two birthday templates.
        input.setText("BIRTH");
        settle();
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(2, results.getAdapter().getItemCount());
        list.findViewById(R.id.search_clear).performClick();
        // A clear after a typed keyword records it in the history, as the asserts below show.
        input.setText("zzz");
        settle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_search_result).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        save(list.getWindow().getDecorView(), "template-search-nothing");
        list.findViewById(R.id.search_clear).performClick();
        settle();
        assertEquals(2, ((ViewGroup) list.findViewById(R.id.search_history_container)).getChildCount());
        // Newest first: zzz is stored before BIRTH.
        assertTrue(AppSettings.getInstance().getSearchHistory().matches(".*zzz.*BIRTH.*"));

        // a picked result is downloaded, then opens the editor with it
        ((ViewGroup) list.findViewById(R.id.type_container)).getChildAt(2).performClick();
        // Popular type 2 fills the results; its first result is travel_1.
        settle();
        item(results, 0).performClick();
        DownloadProgressView progress = item(results, 0).findViewById(R.id.progressView);
        // The first click downloads; state 3 marks the end, and the second click then opens the
        // editor with the template.
        waitFor(() -> progress.getState() == 3);
        item(results, 0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("travel_1", ((PosterParams) next.getParcelableExtra(PosterParams.EXTRA_PARAMS)).getTemplate().getName());
    }

    private static void keyboard(Activity activity, int height) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Shrinking the display height and dispatching a global layout makes the activity see a
        // keyboard of that height; 0 restores the full height.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() - height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        Launcher.settle(300);
    }

    /** Taps the add menu's grid at the adapter position (extra tile, camera, then the photos). */
    private static void pickPhoto(TemplateActivity editor, int position) throws Exception {
        RecyclerView grid = editor.findViewById(R.id.rv_photo);
        // The grid fills asynchronously.
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        item(grid, position).performClick();
        settle();
    }

    @Test
    public void useADownloadedTemplate_addReplaceFilterAdjustText_save() throws Exception {
        TemplateListActivity list = openList();
        RecyclerView valentine = page(list);
        TemplateBean.Template template = templateAt(valentine, 0);
        ButtonProgressView button = item(valentine, 0).findViewById(R.id.btn_download);
        assertEquals(ButtonProgressView.STATE_DOWNLOAD, button.getState());
        item(valentine, 0).performClick();
        // The wait needs both the "use" state and the unzipped "slots" file.
        waitFor(() -> button.getState() == ButtonProgressView.STATE_USE && new File(template.getUnzipPath(), "slots").isFile());
        item(valentine, 0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(template, ((PosterParams) next.getParcelableExtra(PosterParams.EXTRA_PARAMS)).getTemplate());
        TemplateActivity editor = Robolectric.buildActivity(TemplateActivity.class, next).setup().get();
        TemplateViewGroup canvas = editor.templateViewGroup;
        waitFor(() -> canvas.getSlotCount() == 2 && canvas.getWidth() > 0);
        // The canvas keeps the template's 300 by 400 shape.
        assertEquals(300 / 400f, canvas.getWidth() / (float) canvas.getHeight(), 0.02f);

        // two photos go to the two slots; then slot 1 is tapped and its photo replaced
        List<Photo> photos = PhotoLoader.getInstance().getAllPhotos();
        // Grid positions 2 and 3 are the first two photos, which go to the two slots in order.
        editor.findViewById(R.id.templateAdd).performClick();
        pickPhoto(editor, 2);
        pickPhoto(editor, 3);
        assertEquals(photos.subList(0, 2), editor.getSelectPhotos());
        save(editor.getWindow().getDecorView(), "template-add-menu");
        editor.onBackPressed();
        // Template coordinates are in 300-wide units; scale turns them into canvas pixels. A 720
        // px canvas gives 2.4, so the tap at (150, 265) lands at (360, 636), inside slot 1.
        float scale = canvas.getWidth() / 300f;
        touch(canvas, SystemClock.uptimeMillis(), 150 * scale, 265 * scale, 150 * scale, 265 * scale);
        assertEquals(1, canvas.getCurrentIndex());
        // replace: the album drop-down, the camera cell, a long press previews; the document picker's pick
        editor.findViewById(R.id.templateReplace).performClick();
        // Replace opens the same grid; the album list at rv_album drops down from options_add.
        RecyclerView grid = editor.findViewById(R.id.rv_photo);
        RecyclerView albums = editor.findViewById(R.id.rv_album);
        editor.findViewById(R.id.options_add).performClick();
        settle();
        assertEquals(5, albums.getAdapter().getItemCount());
        // Choosing the album at position 2 closes the list and leaves four grid items.
        item(albums, 2).performClick();
        settle();
        assertEquals(View.GONE, albums.getVisibility());
        assertEquals(4, grid.getAdapter().getItemCount());
        item(grid, 1).performClick();
        // Grid cell 1 is the camera, started for a result.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());
        item(grid, 2).performLongClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.photo_preview).getVisibility());
        editor.hidePhotoPreview();
        editor.findViewById(R.id.options_add).performClick();
        settle();
        // Album position 3 opens the system document picker; its result with photo 3's uri
        // replaces slot 1.
        item(albums, 3).performClick();
        ShadowActivity.IntentForResult documents = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, documents.intent.getAction());
        shadowOf(editor).receiveResult(documents.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(photos.get(3).getUri())));
        assertEquals(photos.get(3), editor.getSelectPhotos().get(1));
        editor.onBackPressed();

        // a filter and an adjustment on the selected photo only
        TemplatePhoto selected = canvas.getCurrentPhoto();
        // The selected slot's photo is kept to check that only it gets the filter.
        editor.findViewById(R.id.templateFilter).performClick();
        settle();
        // Filter set 1, then filter 1 in it; the first slot's photo stays unfiltered.
        item(editor.findViewById(R.id.filter_set_recycler_view), 1).performClick();
        settle();
        RecyclerView filters = editor.findViewById(R.id.filter_recycler_view);
        waitFor(() -> filters.findViewHolderForAdapterPosition(1) != null);
        item(filters, 1).performClick();
        waitFor(() -> selected.getFilter() != null);
        assertNull(canvas.getPhotos().get(0).getFilter());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_seekbar).getVisibility());
        editor.onBackPressed();
        // Two backs leave the filter list and then the filter menu.
        editor.onBackPressed();
        editor.findViewById(R.id.templateAdjust).performClick();
        settle();
        item(editor.findViewById(R.id.rv_effect), 0).performClick();
        View adjustBar = ((ViewGroup) editor.findViewById(R.id.seek_bar_layout)).getChildAt(1);
        // A touch at 90 % of the bar's width, on the second child of seek_bar_layout, sets the
        // first adjustment on the selected photo only.
        touch(adjustBar, SystemClock.uptimeMillis(), adjustBar.getWidth() * 0.9f, 10, adjustBar.getWidth() * 0.9f, 10);
        assertNotNull(selected.getAdjustFilter());
        save(editor.getWindow().getDecorView(), "template-adjust");
        assertNull(canvas.getPhotos().get(0).getAdjustFilter());
        editor.onBackPressed();

        // a sticker and a text over the template
        editor.findViewById(R.id.templateSticker).performClick();
        // Sticker tab 2 is the default list, as in the sticker tests.
        CustomTabLayout tabs = editor.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabContainer().getChildCount() > 2);
        tabs.getTabContainer().getChildAt(2).performClick();
        settle();
        ViewPager2 stickerPages = editor.findViewById(R.id.sticker_pager);
        RecyclerView defaults = ((RecyclerView) stickerPages.getChildAt(0)).getLayoutManager().findViewByPosition(2)
                .findViewById(R.id.default_sticker_list);
        item(defaults, 1).performClick();
        StickerView stickers = editor.findViewById(R.id.stickerView);
        waitFor(() -> stickers.getStickerCount() == 1);
        editor.onBackPressed();
        editor.findViewById(R.id.templateText).performClick();
        // The keyboard must appear for the text input to act; after OK it is hidden again and the
        // new text is the current sticker.
        keyboard(editor, 800);
        ((EditText) editor.findViewById(R.id.editText)).setText("Happy day");
        editor.findViewById(R.id.editTextOk).performClick();
        keyboard(editor, 0);
        assertEquals("Happy day", ((TextSticker) stickers.getCurrentSticker()).getText());
        editor.onBackPressed();
        settle();
        save(editor.getWindow().getDecorView(), "template-editor");

        // save: the share screen opens and the picture shows the template with the photos
        editor.findViewById(R.id.btnSave).performClick();
        // Saving starts the share screen; the saved location is a content uri whose DATA column
        // gives the file path.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        ImageView preview = share.findViewById(R.id.share_preview);
        waitFor(() -> preview.getDrawable() != null);
        String path = ((ShareParams) intent.getParcelableExtra(ShareParams.EXTRA_PARAMS)).getSharePaths().get(0);
        File file;
        try (Cursor cursor = app.getContentResolver().query(Uri.parse(SaveManager.getInstance().getSavedLocation(path)),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            file = new File(cursor.getString(0));
        }
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        try (FileOutputStream out = new FileOutputStream("target/template-saved.png")) {
            saved.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(AppSettings.getInstance().getOutputWidth(), saved.getWidth());
        // The picture keeps the 3:4 shape at the output width, with 2 px of tolerance.
        assertEquals(saved.getWidth() * 4 / 3f, saved.getHeight(), 2);
        // s scales 300-wide template units to the picture: 1080 wide gives 3.6, so the first
        // sample is at (270, 324).
        float s = saved.getWidth() / 300f;
        // the photos' colours in both slots (off their white centres), the frame's ring over them
        for (int[] slot : new int[][]{{75, 90}, {75, 310}}) {
            // Both sample points lie left of the slot centres.
            int pixel = saved.getPixel((int) (slot[0] * s), (int) (slot[1] * s));
            assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 100);
        }
        int ring = saved.getPixel((int) (150 * s), (int) (10 * s));
        assertTrue(Integer.toHexString(ring), Color.red(ring) > 180 && Color.green(ring) < 80);

        // back asks before leaving
        editor.onBackPressed();
        // Back shows the exit dialog instead of finishing.
        settle();
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag(DialogExit.class.getSimpleName()));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void homeTemplateRowIsBlockedUnlessPaid_thenTheEditorDownloadsIt() throws Exception {
        MainActivity home = ShopSteps.startHome();
        RecyclerView row = home.findViewById(R.id.festival_template_recycler);
        // Unpaid, a click on item 1 of the festival row starts nothing.
        item(row, 1).performClick();
        settle();
        assertNull(shadowOf(home).peekNextStartedActivity());
        // The paid state lives in the account singleton, so finally resets it for later tests.
        try {
            ShopSteps.setPaid(true);
            item(row, 1).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            TemplateBean.Template template = ((PosterParams) next.getParcelableExtra(PosterParams.EXTRA_PARAMS)).getTemplate();
            assertEquals("valentine_2", template.getName());
            // The template is not on the device yet; the editor downloads it and waits for its one
            // slot and its "frame" file.
            assertFalse(new File(template.getSavePath()).exists());
            TemplateActivity editor = Robolectric.buildActivity(TemplateActivity.class, next).setup().get();
            waitFor(() -> editor.templateViewGroup.getSlotCount() == 1);
            assertTrue(new File(template.getUnzipPath(), "frame").isFile());
        } finally {
            ShopSteps.setPaid(false);
        }
    }

    @Test
    public void rules_finishedDownloadOffersUse_historyKeepsSevenNewest_slotsFillInOrder() throws Exception {
        TemplateListActivity list = openList();
        RecyclerView valentine = page(list);
        TemplateBean.Template template = templateAt(valentine, 1);
        ButtonProgressView button = item(valentine, 1).findViewById(R.id.btn_download);
        // Downloads template 1 and waits for its unzipped files.
        item(valentine, 1).performClick();
        waitFor(() -> new File(template.getUnzipPath(), "slots").isFile());
        // a download that ends before its progress reached 100 % still offers "use"
        TemplatePagerFragment.TemplateHolder holder =
                (TemplatePagerFragment.TemplateHolder) valentine.findViewHolderForAdapterPosition(1);
        // The holder gets a half-way progress of 1 of 2, then an end with 0; the end alone must
        // bring back "use".
        holder.onDownloadProgress(template.getDownloadPath(), 1, 2);
        assertEquals(ButtonProgressView.STATE_PROGRESS, button.getState());
        holder.onDownloadEnd(template.getDownloadPath(), 0);
        assertEquals(ButtonProgressView.STATE_USE, button.getState());

        // the search history: newest first, no repeats, at most 7
        list.findViewById(R.id.template_list_search).performClick();
        // Each keyword typed and cleared is recorded. After a to h the history is h g f e d c b,
        // with a dropped at seven; the repeated c moves to the front, not in twice.
        EditText input = list.findViewById(R.id.search_input);
        for (String keyword : new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "c"}) {
            input.setText(keyword);
            list.findViewById(R.id.search_clear).performClick();
        }
        assertEquals("[{\"keyword\":\"c\"},{\"keyword\":\"h\"},{\"keyword\":\"g\"},{\"keyword\":\"f\"},"
                + "{\"keyword\":\"e\"},{\"keyword\":\"d\"},{\"keyword\":\"b\"}]", AppSettings.getInstance().getSearchHistory());

        // slots: adds fill the empty ones in order, a full template takes no more, replace needs a
        // selected slot; a filter with nothing selected goes to every photo
        TemplateActivity editor = Robolectric.buildActivity(TemplateActivity.class, new Intent(app, TemplateActivity.class)
                .putExtra(PosterParams.EXTRA_PARAMS, new PosterParams().setTemplate(
                        TemplateBeanHelper.getTemplates(ResourceManager.getTemplateBean(), "Valentine").get(1)))).setup().get();
        // The editor is built directly with the second Valentine template, which has one slot.
        TemplateViewGroup canvas = editor.templateViewGroup;
        waitFor(() -> canvas.getSlotCount() == 1);
        List<Photo> photos = PhotoLoader.getInstance().getAllPhotos();
        canvas.setAddCurrentTemplateView();
        // The first add fills the single slot and the second finds no empty one; replace with no
        // slot selected leaves the photo and the index at -1.
        canvas.addPhoto(new TemplatePhoto(editor, photos.get(0)));
        canvas.addPhoto(new TemplatePhoto(editor, photos.get(1)));
        canvas.replacePhoto(new TemplatePhoto(editor, photos.get(2)));
        assertEquals(photos.subList(0, 1), editor.getSelectPhotos());
        assertEquals(-1, canvas.getCurrentIndex());
        canvas.setFilter(AccountManager.getInstance().getFilterConfig().getFilters(1).get(1), 1);
        // With nothing selected the filter goes to every photo, so the first photo has the
        // canvas's filter.
        assertEquals(canvas.getFilter(), canvas.getPhotos().get(0).getFilter());
    }
}
