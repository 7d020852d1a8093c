package com.prisario.collagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.collagemaker.activity.WelcomeActivity;
import com.prisario.collagemaker.app.AppPhotoSelectCallback;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.BaseEditParams;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The start to the home screen, what the home screen shows, and the picker routes of
 * {@link AppPhotoSelectCallback}.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HostMedia.install(app, 3);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private MainActivity startHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return home;
    }

    @Test
    public void welcomeOpensHomeScreen() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void homeShowsFeaturesTryRowAndLayouts() {
        MainActivity home = startHome();
        for (int id : new int[]{R.id.btn_collage, R.id.btn_edit, R.id.btn_template, R.id.btn_freestyle,
                R.id.btn_stitch, R.id.btn_multi_fit, R.id.btn_shop, R.id.menu_setting, R.id.menu_share,
                R.id.menu_feedback, R.id.menu_rate}) {
            assertNotNull(home.findViewById(id));
        }
        RecyclerView tryRow = home.findViewById(R.id.try_recycler);
        assertEquals(4, tryRow.getAdapter().getItemCount());
        // the collage section is inflated once the layouts are loaded
        assertNotNull(home.findViewById(R.id.collage_container));
        RecyclerView popular = home.findViewById(R.id.layout_recycler);
        assertEquals(TemplateHelper.get().getTemplatesByType("Popular").size(), popular.getAdapter().getItemCount());
        ViewPager2 pages = home.findViewById(R.id.view_pager);
        assertEquals(8, pages.getAdapter().getItemCount());
    }

    @Test
    public void layoutsCoverOneToEighteenPhotos() {
        TemplateHelper helper = TemplateHelper.get();
        for (int size = 1; size <= 18; size++) {
            assertFalse("no layout for " + size, helper.getTemplatesByPhotoSize(size).isEmpty());
        }
        for (String type : new String[]{"Classic", "Collage Wall", "Creativity", "Film", "Heart", "Text",
                "Paper Tear", "Funny"}) {
            assertFalse(type, helper.getTemplatesByType(type).isEmpty());
        }
        assertEquals(helper.getShopTemplates().size(), countAll(helper));
    }

    private static int countAll(TemplateHelper helper) {
        int count = 0;
        for (int size = 1; size <= helper.getShopTemplateGroups(); size++) {
            count += helper.getTemplatesByPhotoSize(size).size();
        }
        return count;
    }

    @Test
    public void eachEntryOpensThePickerWithItsMaximum() {
        MainActivity home = startHome();
        int[][] entries = {{R.id.btn_collage, 1, 18}, {R.id.btn_edit, 0, 1}, {R.id.btn_freestyle, 2, 9},
                {R.id.btn_stitch, 3, 16}, {R.id.btn_multi_fit, 4, 9}};
        for (int[] entry : entries) {
            home.findViewById(entry[0]).performClick();
            PhotoSelectParams params = pickerParams(shadowOf(home).getNextStartedActivity());
            assertEquals(entry[1], params.getAction());
            assertEquals(entry[2], params.getImageSize());
        }
        // a popular layout asks for as many photos as it has cells
        RecyclerView popular = home.findViewById(R.id.layout_recycler);
        popular.findViewHolderForAdapterPosition(0).itemView.performClick();
        PhotoSelectParams params = pickerParams(shadowOf(home).getNextStartedActivity());
        Template first = TemplateHelper.get().getTemplatesByType("Popular").get(0);
        assertEquals(-1, params.getAction());
        assertEquals(first.getAmount(), params.getImageSize());
        assertEquals(first, params.getTemplate());
    }

    private static PhotoSelectParams pickerParams(Intent intent) {
        assertEquals(PhotoSelectActivity.class.getName(), intent.getComponent().getClassName());
        for (String key : intent.getExtras().keySet()) {
            Object value = intent.getExtras().get(key);
            if (value instanceof PhotoSelectParams) return (PhotoSelectParams) value;
        }
        throw new AssertionError("no PhotoSelectParams in " + intent);
    }

    @Test
    public void pickedPhotosGoToTheirScreen() {
        List<Photo> photos = Arrays.asList(new Photo(1, "/sdcard/a.jpg", null, 1, 1, 10, 10),
                new Photo(2, "/sdcard/b.jpg", null, 1, 1, 10, 10));
        AppPhotoSelectCallback callback = new AppPhotoSelectCallback();

        ActivityController<PhotoSelectActivity> picker = Robolectric.buildActivity(PhotoSelectActivity.class);
        ShadowActivity shadow = shadowOf(picker.get());
        callback.onPhotosSelected(picker.get(), photos, new PhotoSelectParams().setEditType(1).setImageSize(18));
        Intent collage = shadow.getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        CollageParams collageParams = collage.getParcelableExtra(BaseEditParams.EXTRA_PARAMS);
        assertEquals(photos, collageParams.getPhotos());

        callback.onPhotosSelected(picker.get(), photos, new PhotoSelectParams().setEditType(0).setFilterFile("Filter"));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        EditorParams editorParams = editor.getParcelableExtra(BaseEditParams.EXTRA_PARAMS);
        assertEquals("/sdcard/a.jpg", editorParams.getPath());
        assertEquals("Filter", editorParams.getLayoutId());

        callback.onPhotosSelected(picker.get(), photos, new PhotoSelectParams().setEditType(6).setImageSize(1));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(photos.get(0), shadow.getResultIntent().getParcelableExtra("key_selected_photo"));
        assertTrue(picker.get().isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity home = startHome();
        home.onBackPressed();
        idle();
        assertFalse(home.isFinishing());
        androidx.appcompat.app.AlertDialog dialog =
                (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerOpensFromToolbar() {
        MainActivity home = startHome();
        androidx.appcompat.widget.Toolbar toolbar = home.findViewById(R.id.toolbar);
        View navigation = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) navigation = toolbar.getChildAt(i);
        }
        androidx.drawerlayout.widget.DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        navigation.performClick();
        // nothing draws under Robolectric, so the drawer's slide is stepped by hand
        for (int i = 0; i < 20; i++) {
            idle();
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(androidx.core.view.GravityCompat.START));
    }
}
