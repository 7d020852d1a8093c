/*
 * Checks which params each home entry puts in the picker's intent, and which screen and request
 * code the picker's select callback starts with the picked photos. Entries are clicked on the home
 * screen and the queued intents are read from its shadow. The picker is then built from that
 * intent and tapped by grid position, with the extra tile and the camera tile in front of the
 * photos except in multi-fit. The last test calls the select callback directly, to see how the
 * params choose between the editor and the collage.
 */
package com.prisario.collagemaker;

import static com.prisario.collagemaker.PickerSteps.confirm;
import static com.prisario.collagemaker.PickerSteps.startPicker;
import static com.prisario.collagemaker.PickerSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.params.BaseEditParams;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import media.PhotoLoader;

/**
 * The home screen's entries into the picker (feature buttons, try tiles, a layout) and the picker's routes
 * ({@code AppPhotoSelectCallback}): the picked photos start each entry's screen with them in its params.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteTest {
    /**
     * Each test uses this one screen for several entries; every click queues one intent, which
     * openedParams or startPicker consumes.
     */
    private MainActivity home;
    /** The media store's photos, newest first: the grid's order after the leading tiles. */
    private List<Photo> photos;

    @Before
    public void setUp() throws Exception {
        PickerSteps.host();
        home = PickerSteps.startHome();
        // photos.get(0) is the newest photo, at grid position 2 behind the two leading tiles.
        photos = PhotoLoader.getInstance().getAllPhotos();
    }

    @After
    public void tearDown() {
        PickerSteps.closeAll();
    }

    /**
     * Takes the next queued intent, checks that it targets the picker and reads its params under
     * key_photo_select_params; each call consumes one intent.
     */
    private PhotoSelectParams openedParams() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("key_photo_select_params");
    }

    @Test
    public void eachHomeEntryOpensThePickerWithItsMaximumAndAction() {
        // button, action, maximum, whether the picker offers the extra tile
        int[][] buttons = {{R.id.btn_collage, 1, 18, 1}, {R.id.btn_edit, 0, 1, 1}, {R.id.btn_freestyle, 2, 9, 1},
                {R.id.btn_stitch, 3, 16, 1}, {R.id.btn_multi_fit, 4, 9, 0}};
        // For example, the collage button must send action 1, a maximum of 18 and support for the
        // extra tile, while multi-fit sends 4, 9 and no extra tile.
        for (int[] button : buttons) {
            home.findViewById(button[0]).performClick();
            PhotoSelectParams params = openedParams();
            assertEquals(button[1], params.getAction());
            assertEquals(button[2], params.getImageSize());
            assertEquals(button[3] == 1, params.isSupportOperation());
            // Plain buttons carry no layout id; only the try tiles set one.
            assertNull(params.getLayoutId());
        }
        // the try tiles: Background opens a collage, the others the photo editor at their tool
        RecyclerView tryRow = home.findViewById(R.id.try_recycler);
        Object[][] tiles = {{1, 18, "Background"}, {0, 1, "Cutout"}, {0, 1, "Filter"}, {0, 1, "Sticker"}};
        for (int i = 0; i < tiles.length; i++) {
            // Scrolling first lays out tile i, since findViewHolderForAdapterPosition gives null
            // for an item that is not on screen.
            tryRow.scrollToPosition(i);
            PickerSteps.idle();
            tryRow.findViewHolderForAdapterPosition(i).itemView.performClick();
            PhotoSelectParams params = openedParams();
            assertEquals(tiles[i][0], params.getAction());
            assertEquals(tiles[i][1], params.getImageSize());
            // Background opens a collage of up to 18 photos, while Cutout, Filter and Sticker ask
            // for one photo with the tool name as layout id.
            assertEquals(tiles[i][2], params.getLayoutId());
        }
        // a layout asks for as many photos as it has cells
        RecyclerView layouts = home.findViewById(R.id.layout_recycler);
        // Layout row 1 is the Popular template at index 1; action -1 marks a layout pick, and the
        // maximum equals the template's cell count.
        layouts.findViewHolderForAdapterPosition(1).itemView.performClick();
        PhotoSelectParams params = openedParams();
        Template template = TemplateHelper.get().getTemplatesByType("Popular").get(1);
        assertEquals(-1, params.getAction());
        assertEquals(template.getAmount(), params.getImageSize());
        assertEquals(template, params.getTemplate());
    }

    /** Opens the picker from a home button, taps the tiles and confirms; returns the picker. */
    private PhotoSelectActivity pick(int button, int... tiles) throws InterruptedException {
        // Clicks the entry, builds the picker from the queued intent and taps each tile in order;
        // confirming is left to the caller, because a one-photo picker confirms on the tap itself.
        home.findViewById(button).performClick();
        PhotoSelectActivity picker = startPicker(shadowOf(home).getNextStartedActivity());
        for (int tile : tiles) {
            tap(picker, tile);
        }
        return picker;
    }

    /**
     * Takes the picker's next start for a result, checks its screen and request code, and returns
     * its params typed to whatever the caller assigns them to.
     */
    private static <T> T started(PhotoSelectActivity picker, Class<?> screen, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent.getParcelableExtra(BaseEditParams.EXTRA_PARAMS);
    }

    @Test
    public void pickedPhotosStartTheScreenOfEachEntry() throws Exception {
        // grid: extra tile, camera, then the photos; multi-fit has no extra tile
        PhotoSelectActivity picker = pick(R.id.btn_collage, 3, 2);
        confirm(picker);
        // Tapping 3 then 2 gives photos.get(1) then photos.get(0), so the collage keeps the tap
        // order, not the grid order.
        CollageParams collage = started(picker, CollageActivity.class, 18);
        assertEquals(Arrays.asList(photos.get(1), photos.get(0)), collage.getPhotos());
        Launcher.save(picker.getWindow().getDecorView(), "target/RouteTest-collage-picked.png");

        // one photo allowed: the tap picks and confirms
        picker = pick(R.id.btn_edit, 4);
        // The editor gets only a path: the data of photos.get(2), at position 4, under request
        // code 17.
        EditorParams editor = started(picker, PhotoEditorActivity.class, 17);
        assertEquals(photos.get(2).getData(), editor.getPath());

        // Freestyle with taps 2, 3 and 4 gets all three photos in list order.
        picker = pick(R.id.btn_freestyle, 2, 3, 4);
        confirm(picker);
        FreestyleParams freestyle = started(picker, FreestyleActivity.class, 19);
        assertEquals(photos, freestyle.getPhotos());

        // Stitch with taps 4 then 2 gets photos.get(2) then photos.get(0).
        picker = pick(R.id.btn_stitch, 4, 2);
        confirm(picker);
        StitchParams stitch = started(picker, StitchActivity.class, 20);
        assertEquals(Arrays.asList(photos.get(2), photos.get(0)), stitch.getPhotos());

        // Multi-fit has no extra tile, so position 1 is photos.get(0) and position 2 is
        // photos.get(1).
        picker = pick(R.id.btn_multi_fit, 1, 2);
        confirm(picker);
        MultiFitParams multiFit = started(picker, MultiFitActivity.class, 21);
        assertEquals(Arrays.asList(photos.get(0), photos.get(1)), multiFit.getPhotos());

        // a layout: the collage gets the photos and the chosen layout
        Template template = TemplateHelper.get().getTemplatesByType("Popular").get(0);
        ((RecyclerView) home.findViewById(R.id.layout_recycler)).findViewHolderForAdapterPosition(0)
                .itemView.performClick();
        // Row 0 is the Popular template at index 0, and the picker starts from the intent that row
        // queued.
        picker = startPicker(shadowOf(home).getNextStartedActivity());
        // Taps as many photos as the template has cells, at most the three installed, from
        // position 2 on; the collage gets them together with the template.
        for (int i = 0; i < Math.min(template.getAmount(), photos.size()); i++) {
            tap(picker, 2 + i);
        }
        confirm(picker);
        collage = started(picker, CollageActivity.class, 18);
        assertEquals(photos.subList(0, Math.min(template.getAmount(), photos.size())), collage.getPhotos());
        assertEquals(template, collage.getTemplate());
    }

    @Test
    public void layoutActionFollowsWhatWasChosen() throws Exception {
        // The picker only serves as the caller here; each case below hands the two newest photos
        // straight to the select callback.
        home.findViewById(R.id.btn_collage).performClick();
        PhotoSelectActivity picker = startPicker(shadowOf(home).getNextStartedActivity());
        // subList is a view of the loaded list, so the expected photos are the same objects the
        // callback receives.
        List<Photo> two = photos.subList(0, 2);
        FrameBean.Frame frame = new FrameBean.Frame("f1", "Love", 600, 800, "p.png", "f1.zip");

        // a frame for a single photo opens the editor with the frame
        AccountManager.getInstance().getSelectCallback().onPhotosSelected(picker, two,
                new PhotoSelectParams().setEditType(-1).setFrameType(2).setFrame(frame));
        // Edit type -1 with frame type 2 sends the first photo's path to the editor together with
        // the frame.
        EditorParams editor = started(picker, PhotoEditorActivity.class, 17);
        assertEquals(two.get(0).getData(), editor.getPath());
        assertEquals(frame, editor.getFrame());
        assertEquals(2, editor.getFrameType());

        // a frame alone frames a collage of all photos
        AccountManager.getInstance().getSelectCallback().onPhotosSelected(picker, two,
                new PhotoSelectParams().setEditType(-1).setFrame(frame));
        // Without a frame type, the collage gets both photos and frame type 1.
        CollageParams collage = started(picker, CollageActivity.class, 18);
        assertEquals(two, collage.getPhotos());
        assertEquals(frame, collage.getFrame());
        assertEquals(1, collage.getFrameType());

        // a tool wins over a frame: the editor opens at the tool
        AccountManager.getInstance().getSelectCallback().onPhotosSelected(picker, two,
                new PhotoSelectParams().setEditType(-1).setFrameType(2).setFrame(frame).setFilterFile("Filter"));
        // A layout id sends the editor to that tool and drops the frame.
        editor = started(picker, PhotoEditorActivity.class, 17);
        assertEquals("Filter", editor.getLayoutId());
        assertNull(editor.getFrame());

        // an empty pick starts nothing and leaves the picker open
        shadowOf(picker).clearNextStartedActivities();
        // The queue was cleared just before, so any start seen next could only come from this
        // empty pick.
        AccountManager.getInstance().getSelectCallback().onPhotosSelected(picker, photos.subList(0, 0),
                new PhotoSelectParams().setEditType(1));
        assertNull(shadowOf(picker).getNextStartedActivity());
        // An empty list neither starts a screen nor finishes the picker.
        assertFalse(picker.isFinishing());
    }
}
