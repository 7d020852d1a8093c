/*
 * Checks the app's start and home screen against the template data. One test follows the launcher
 * intent through WelcomeActivity into MainActivity and compares the drawer, buttons, rows, tabs
 * and pages with TemplateHelper. Another checks that the catalogue covers 1 to 18 photos with
 * readable assets and well-formed cells, and the last pins LabelHelper's formatting. TYPES must
 * list the tab types in MainActivity's order, since tab titles are compared position by position.
 */
package com.prisario.collagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.collagemaker.activity.WelcomeActivity;
import com.prisario.collagemaker.adapter.TemplateTypeAdapter;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.welmerix.common.view.viewpager.CustomTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import helper.LabelHelper;

/**
 * The start (launcher intent, WelcomeActivity, MainActivity), what the home screen shows, and the
 * collage-layout data and labels it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /** The layout types of the home screen's tabs, in MainActivity's order. */
    private static final String[] TYPES = {"Classic", "Collage Wall", "Creativity", "Film", "Heart", "Text",
            "Paper Tear", "Funny"};

    @Test
    public void launcherOpensTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Three generated photos go into the media store before any screen starts, so a screen
        // that queries it finds images.
        HostMedia.install(app, 3);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry must be WelcomeActivity, not MainActivity.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Launcher.settle(1200);
        // The hand-off is checked only after settling: Welcome must have started MainActivity and
        // be finishing.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // The home screen is built from the very intent Welcome started, so whatever it carries
        // reaches MainActivity.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Launcher.settle(1500);
        Launcher.save(home.getWindow().getDecorView(), "target/home-start.png");

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertEquals(home.getString(R.string.app_name), toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
        // Child 1 of the DrawerLayout is taken as the drawer pane and child 0 as the main content;
        // each drawer item must have non-empty text.
        View drawerPane = ((DrawerLayout) home.findViewById(R.id.drawer_layout)).getChildAt(1);
        for (int id : new int[]{R.id.menu_setting, R.id.menu_share, R.id.menu_feedback, R.id.menu_rate}) {
            assertFalse(((TextView) drawerPane.findViewById(id)).getText().toString().isEmpty());
        }
        for (int id : new int[]{R.id.btn_collage, R.id.btn_edit, R.id.btn_template, R.id.btn_freestyle,
                R.id.btn_stitch, R.id.btn_multi_fit, R.id.btn_shop}) {
            View button = home.findViewById(id);
            // Each feature button must be shown, meaning it and its ancestors are visible, and
            // must have a click listener.
            assertTrue(button.isShown() && button.hasOnClickListeners());
        }
        RecyclerView tryRow = home.findViewById(R.id.try_recycler);
        // The try row must hold exactly four entries.
        assertEquals(4, tryRow.getAdapter().getItemCount());

        TemplateHelper helper = TemplateHelper.get();
        RecyclerView popular = home.findViewById(R.id.layout_recycler);
        // Expected counts come from TemplateHelper itself, so the rows are checked against the
        // catalogue, not fixed numbers.
        assertEquals(helper.getTemplatesByType("Popular").size(), popular.getAdapter().getItemCount());
        CustomTabLayout tabs = home.findViewById(R.id.tab_layout);
        // Tab views are read from the tab container in order; tab i's title must equal TYPES[i],
        // and the pager has one page per type.
        assertEquals(TYPES.length, tabs.getTabContainer().getChildCount());
        for (int i = 0; i < TYPES.length; i++) {
            TextView title = tabs.getTabContainer().getChildAt(i).findViewById(R.id.tab_title);
            assertEquals(TYPES[i], title.getText().toString());
        }
        ViewPager2 pages = home.findViewById(R.id.view_pager);
        assertEquals(TYPES.length, pages.getAdapter().getItemCount());
        // ViewPager2's child 0 is its inner RecyclerView; the holder at position 0 is the Classic
        // page, whose layout adapter must hold every Classic template.
        TemplateTypeAdapter.TemplateTypeHolder first = (TemplateTypeAdapter.TemplateTypeHolder)
                ((RecyclerView) pages.getChildAt(0)).findViewHolderForAdapterPosition(0);
        assertEquals(helper.getTemplatesByType(TYPES[0]).size(), first.layoutAdapter.getItemCount());
    }

    @Test
    public void layoutsCoverOneToEighteenPhotosAcrossTheTypes() throws Exception {
        TemplateHelper helper = TemplateHelper.get();
        Set<Template> all = new HashSet<>();
        // For each n from 1 to 18 at least one layout exists, and every layout returned has
        // getAmount() equal to n.
        for (int size = 1; size <= 18; size++) {
            assertFalse("no layout for " + size, helper.getTemplatesByPhotoSize(size).isEmpty());
            for (Template template : helper.getTemplatesByPhotoSize(size)) {
                assertEquals(size, template.getAmount());
                all.add(template);
            }
        }
        // Only counts are compared: the shop lists as many templates as the union over photo
        // counts.
        assertEquals(all.size(), helper.getShopTemplates().size());
        Set<Template> typed = new HashSet<>();
        for (String type : TYPES) {
            assertFalse(type, helper.getTemplatesByType(type).isEmpty());
            for (Template template : helper.getTemplatesByType(type)) {
                assertEquals(type, template.getType());
                typed.add(template);
            }
        }
        // every layout is listed under one of the tabs
        assertEquals(all, typed);
        // Popular is its own list, not one of TYPES; every entry in it must carry the popular
        // flag.
        assertFalse(helper.getTemplatesByType("Popular").isEmpty());
        for (Template template : helper.getTemplatesByType("Popular")) {
            assertTrue(template.isPopular());
        }
        Application app = RuntimeEnvironment.getApplication();
        for (Template template : all) {
            for (String path : new String[]{template.getThumbPath(), template.getPreviewPath(), template.getShapePath()}) {
                // Thumbnail, preview and shape paths may be null and are then skipped; any other
                // path must open from assets and yield at least one byte.
                if (path == null) continue;
                try (InputStream in = app.getAssets().open(path)) {
                    assertTrue(path, in.read() >= 0);
                }
            }
            for (float[] cell : template.getCells()) {
                // Each cell holds four fractions with index 0 below 2 and 1 below 3, all within 0
                // to 1, so every cell has positive width and height inside the unit square; the
                // template id names a failing one.
                assertTrue(template.getId(), 0 <= cell[0] && cell[0] < cell[2] && cell[2] <= 1
                        && 0 <= cell[1] && cell[1] < cell[3] && cell[3] <= 1);
            }
        }
    }

    @Test
    public void labelsAreTitleCaseWords() {
        // Spaces, underscores, hyphens and lower-to-upper case changes split words, outer spaces
        // are trimmed, repeated separators collapse, each word is capitalised and a digit stays a
        // word of its own; null gives an empty string.
        assertEquals("Collage Wall", LabelHelper.formatLabel("Collage Wall"));
        assertEquals("New Year", LabelHelper.formatLabel("new_year"));
        assertEquals("Love Heart", LabelHelper.formatLabel(" loveHeart "));
        assertEquals("Paper Tear 2", LabelHelper.formatLabel("paper--tear_2"));
        assertEquals("", LabelHelper.formatLabel(null));
    }
}
