/*
 * Drives the photo picker under Robolectric against three generated media-store photos. It opens
 * the picker either from a home-screen button or through AccountManager with hand-built
 * PhotoSelectParams. Tiles are tapped by adapter position, and the picker may put an extra tile
 * and a camera tile before the photos, so position 2 is usually the newest photo. Checks read the
 * picker's views, a private field of each tile, the toast and dialog shadows, and the params in
 * the intent the picker starts on confirming. setUp must run before any helper, and tearDown
 * closes every started screen so that shared singletons do not carry over into the next test.
 */
package com.prisario.collagemaker;

import static com.prisario.collagemaker.PickerSteps.confirm;
import static com.prisario.collagemaker.PickerSteps.idle;
import static com.prisario.collagemaker.PickerSteps.startPicker;
import static com.prisario.collagemaker.PickerSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.params.BaseEditParams;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.PhotoItemView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import media.PhotoLoader;

/**
 * The photo picker: grid with selection marks, the tray (reorder, remove), the counter against the maximum, the
 * camera and extra tiles, albums, the read permission, a single pick returned to the caller, and its params.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {
    /**
     * The application Robolectric created; the tests use it for permissions, string resources and
     * the content resolver.
     */
    private Application app;
    /**
     * Every picker in these tests is opened from this screen, and the intent it sent is taken from
     * its shadow's queue of started intents.
     */
    private MainActivity home;
    /** The media store's photos, newest first: photo2 (Holiday), photo1 and photo0 (Camera). */
    private List<Photo> photos;

    /**
     * Order matters here: the photos and the read permission are in place before home starts, and
     * home's layouts are listed before the expected photo list is read.
     */
    @Before
    public void setUp() throws Exception {
        app = PickerSteps.host();
        home = PickerSteps.startHome();
        // photos.get(0) is the newest photo, so with the two leading tiles in front of it, it sits
        // at grid position 2.
        photos = PhotoLoader.getInstance().getAllPhotos();
    }

    @After
    public void tearDown() {
        // Destroys each screen PickerSteps started, including pickers, before the next test builds
        // its own.
        PickerSteps.closeAll();
    }

    /** The picker as a home button opens it. */
    private PhotoSelectActivity open(int button) throws InterruptedException {
        // The click only queues the picker's intent; startPicker builds the picker from that
        // intent and waits until its albums are listed.
        home.findViewById(button).performClick();
        return startPicker(shadowOf(home).getNextStartedActivity());
    }

    /** The picker as a caller opens it with its own params. */
    private PhotoSelectActivity open(PhotoSelectParams params) throws InterruptedException {
        // Uses the same entry point a caller would and hands over the app's select callback, so
        // the edit type and maximum in the given params decide the picker's behaviour.
        AccountManager.openPhotoSelect(home, 5, AccountManager.getInstance().getSelectCallback(), params);
        return startPicker(shadowOf(home).getNextStartedActivity());
    }

    /**
     * A tile counts as marked when the private selectCount of its PhotoItemView, read by
     * reflection, is above zero; findViewHolderForAdapterPosition gives null for a tile that is
     * not laid out, so the position must be on screen.
     */
    private static boolean marked(PhotoSelectActivity picker, int position) throws Exception {
        RecyclerView grid = picker.findViewById(R.id.photoRecycler);
        Field count = PhotoItemView.class.getDeclaredField("selectCount");
        count.setAccessible(true);
        return count.getInt(grid.findViewHolderForAdapterPosition(position).itemView) > 0;
    }

    /**
     * The text has the form picked/maximum, for example "3/9" after three picks in the freestyle
     * picker.
     */
    private static String counter(PhotoSelectActivity picker) {
        return ((TextView) picker.findViewById(R.id.selectCount)).getText().toString();
    }

    /**
     * The tray lists the picked photos in pick order, and the tests read its adapter count and its
     * item views.
     */
    private static RecyclerView tray(PhotoSelectActivity picker) {
        return picker.findViewById(R.id.selectRecycler);
    }

    @Test
    public void picksAreMarkedCountedAndRemovableFromTheTray() throws Exception {
        // Freestyle allows nine photos, and confirming stays disabled while nothing is picked.
        PhotoSelectActivity picker = open(R.id.btn_freestyle);
        assertEquals("0/9", counter(picker));
        assertFalse(picker.findViewById(R.id.btnConfirm).isEnabled());
        // Positions 2, 3 and 4 are the three photos that follow the extra tile and the camera
        // tile.
        tap(picker, 2);
        tap(picker, 3);
        tap(picker, 4);
        assertTrue(marked(picker, 2) && marked(picker, 3) && marked(picker, 4));
        assertEquals("3/9", counter(picker));
        assertEquals(3, tray(picker).getAdapter().getItemCount());
        Launcher.save(picker.getWindow().getDecorView(), "target/PickerTest-three-picked.png");

        // a second tap unpicks; the tray's remove button takes a photo out
        tap(picker, 2);
        assertFalse(marked(picker, 2));
        // After position 2 is unpicked, tray position 0 holds the photo from grid position 3;
        // removing it leaves only position 4, hence "1/9".
        tray(picker).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photoActionView).performClick();
        idle();
        assertFalse(marked(picker, 3));
        assertTrue(marked(picker, 4));
        assertEquals("1/9", counter(picker));
        assertEquals(1, tray(picker).getAdapter().getItemCount());
    }

    @Test
    public void theTrayOrderIsTheOrderConfirmed() throws Exception {
        PhotoSelectActivity picker = open(R.id.btn_freestyle);
        tap(picker, 2);
        tap(picker, 3);
        tap(picker, 4);
        // a long press picks the first tray photo up; it is dragged past the last one and let go
        RecyclerView tray = tray(picker);
        // The drag starts at the centre of the first tray item and ends half an item past the
        // third item's right edge, so the dropped item lands after the last one.
        View first = tray.getChildAt(0);
        float start = first.getLeft() + first.getWidth() / 2f;
        float end = tray.getChildAt(2).getRight() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        // Every event gets this same down time, so the tray treats the events as one gesture.
        long down = SystemClock.uptimeMillis();
        touch(tray, down, MotionEvent.ACTION_DOWN, start, y);
        // 800 ms of looper time pass while the finger is held, so the press counts as a long press
        // before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Moves go in quarter-item steps, and the looper idles after each one so the tray can
        // react as the finger passes items.
        for (float x = start; x <= end; x += first.getWidth() / 4f) {
            touch(tray, down, MotionEvent.ACTION_MOVE, x, y);
            idle();
        }
        touch(tray, down, MotionEvent.ACTION_UP, end, y);
        idle();
        confirm(picker);
        // The confirmed params follow the tray order after the drag, not the grid order.
        FreestyleParams params = shadowOf(picker).getNextStartedActivityForResult().intent
                .getParcelableExtra(BaseEditParams.EXTRA_PARAMS);
        // picked newest first (photos 0, 1, 2); the first went last
        assertEquals(Arrays.asList(photos.get(1), photos.get(2), photos.get(0)), params.getPhotos());
    }

    /**
     * Builds an event with the gesture's down time and the current time, dispatches it to the
     * view, then recycles it, since obtain takes events from a shared pool.
     */
    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theMaximumIsEnforced() throws Exception {
        // Edit type 1 is a collage; with a maximum of two, the third tap goes over the limit.
        PhotoSelectActivity picker = open(new PhotoSelectParams().setEditType(1).setImageSize(2));
        tap(picker, 2);
        tap(picker, 3);
        tap(picker, 4);
        // The refused tap shows the maximum in a toast and changes neither the mark, the counter
        // nor the tray.
        assertEquals(app.getString(R.string.photo_select_max, 2), ShadowToast.getTextOfLatestToast());
        assertFalse(marked(picker, 4));
        assertEquals("2/2", counter(picker));
        assertEquals(2, tray(picker).getAdapter().getItemCount());
        confirm(picker);
        // Confirming passes only the two accepted photos on in CollageParams.
        assertEquals(2, ((CollageParams) shadowOf(picker)
                .getNextStartedActivityForResult().intent.getParcelableExtra(BaseEditParams.EXTRA_PARAMS))
                .getPhotos().size());
    }

    @Test
    public void aSinglePickReturnsThePhoto() throws Exception {
        // as the freestyle background menu asks for one picture
        PhotoSelectActivity picker = open(new PhotoSelectParams().setEditType(6).setImageSize(1));
        // With a maximum of one, the tray is hidden.
        assertEquals(View.GONE, picker.findViewById(R.id.selectTray).getVisibility());
        Launcher.save(picker.getWindow().getDecorView(), "target/PickerTest-single.png");
        // Position 3 is photos.get(1); the tap alone sets RESULT_OK with that photo under
        // key_selected_photo and finishes the picker, with no confirm.
        tap(picker, 3);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(photos.get(1), shadowOf(picker).getResultIntent().getParcelableExtra("key_selected_photo"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theCameraTileTakesAPictureIntoTheTray() throws Exception {
        // FileProvider keeps its folders per process; Robolectric gives each test other folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // Emptying the static cache makes FileProvider read its paths again for this test's
        // folders.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        PhotoSelectActivity picker = open(R.id.btn_collage);
        // cancelled: nothing is picked
        tap(picker, 1);
        // Tile 1 is the camera; tapping it starts an image-capture intent, and a cancelled result
        // leaves the tray empty.
        Intent camera = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(picker).receiveResult(camera, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(0, tray(picker).getAdapter().getItemCount());

        // the host's camera writes the picture where the app asked
        tap(picker, 1);
        camera = shadowOf(picker).getNextStartedActivity();
        // The picture must appear at the output URI the picker put in the intent, so a 300 by 200
        // JPEG is written there through the content resolver before the OK result is delivered.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap shot = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.MAGENTA);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        // Polls for up to ten seconds until the tray holds the shot; the counter then shows the
        // collage maximum of 18.
        PickerSteps.waitFor(() -> tray(picker).getAdapter().getItemCount() == 1);
        assertEquals("1/18", counter(picker));
        confirm(picker);
        Photo taken = ((CollageParams) shadowOf(picker)
                .getNextStartedActivityForResult().intent.getParcelableExtra(BaseEditParams.EXTRA_PARAMS))
                .getPhotos().get(0);
        // The picked photo points to a non-empty file and carries the width of the written bitmap,
        // 300.
        assertTrue(new File(taken.getData()).length() > 0);
        assertEquals(300, taken.getWidth());
    }

    @Test
    public void theExtraTileShowsThePremiumNoticeAndMultiFitHasNone() throws Exception {
        PhotoSelectActivity picker = open(R.id.btn_collage);
        // In the collage picker, position 0 is the extra tile; it shows the premium dialog and
        // starts no screen.
        tap(picker, 0);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(app.getString(R.string.premium_title),
                ((TextView) notice.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertNull(shadowOf(picker).getNextStartedActivity());

        // multi-fit's picker offers no extra tile: the first tile is the camera
        picker = open(R.id.btn_multi_fit);
        // Multi-fit's grid holds the photos plus only the camera tile, 3 + 1 = 4 items, so
        // position 0 starts image capture.
        assertEquals(photos.size() + 1, ((RecyclerView) picker.findViewById(R.id.photoRecycler)).getAdapter().getItemCount());
        tap(picker, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(picker).getNextStartedActivity().getAction());
    }

    @Test
    public void albumsFilterTheGrid() throws Exception {
        PhotoSelectActivity picker = open(R.id.btn_collage);
        // Tapping the album title shows the album list over the grid.
        picker.findViewById(R.id.albumTitle).performClick();
        RecyclerView albums = picker.findViewById(R.id.albumRecycler);
        idle();
        assertEquals(View.VISIBLE, albums.getVisibility());
        // all photos first, then by newest photo: Holiday (photo2), Camera (photo1, photo0)
        String[][] rows = {{"All photos", "3"}, {"Holiday", "1"}, {"Camera", "2"}};
        for (int i = 0; i < rows.length; i++) {
            View row = albums.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.albumName)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.albumCount)).getText().toString());
        }
        Launcher.save(picker.getWindow().getDecorView(), "target/PickerTest-albums.png");
        // Choosing Camera at row 2 hides the list and leaves the two leading tiles plus its two
        // photos, four items in all.
        albums.findViewHolderForAdapterPosition(2).itemView.performClick();
        RecyclerView grid = picker.findViewById(R.id.photoRecycler);
        PickerSteps.waitFor(() -> grid.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, albums.getVisibility());
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.albumTitle)).getText().toString());
        // In the Camera album, positions 2 and 3 are photo1 and photo0, which are photos.get(1)
        // and photos.get(2).
        tap(picker, 2);
        tap(picker, 3);
        confirm(picker);
        assertEquals(photos.subList(1, 3), ((CollageParams) shadowOf(picker)
                .getNextStartedActivityForResult().intent.getParcelableExtra(BaseEditParams.EXTRA_PARAMS)).getPhotos());
    }

    @Test
    public void withoutPermissionThePickerAsksAndExplains() throws Exception {
        // The permission is denied before the picker starts, so the picker requests it when it
        // starts; start is used instead of startPicker, which would wait up to ten seconds for
        // albums that cannot load.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        home.findViewById(R.id.btn_collage).performClick();
        PhotoSelectActivity picker = PickerSteps.start(PhotoSelectActivity.class, shadowOf(home).getNextStartedActivity());
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        // The answer is fed in by hand, as the system dialog would deliver it; a denial shows the
        // explanation in the empty hint.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        TextView hint = picker.findViewById(R.id.photoEmptyHint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(app.getString(R.string.photo_permission_denied), hint.getText().toString());

        // After granting, answering again loads the grid with the three photos plus the two
        // leading tiles and hides the hint.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView grid = picker.findViewById(R.id.photoRecycler);
        PickerSteps.waitFor(() -> grid.getAdapter().getItemCount() == photos.size() + 2);
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void paramsSurviveParcelling() {
        FrameBean.Frame frame = new FrameBean.Frame("f1", "Love", 600, 800, "p.png", "f1.zip");
        Template template = TemplateHelper.get().getTemplatesByType("Popular").get(0);
        FontEntity font = new FontEntity("Sans", FontEntity.TYPE_ONLINE, "/fonts/sans.ttf", "t.png", "sans.zip");
        PhotoSelectParams params = new PhotoSelectParams().setEditType(3).setImageSize(7)
                .setResourceType(PhotoSelectParams.RESOURCE_DECORATION).setFrameType(2).setFrame(frame)
                .setTemplate(template).setFont(font).setGroupName("group").setFilterFile("Cutout")
                .setSupportOperation(false);
        // Writes the params through a Parcel and reads them back with the class's own loader, so
        // every value set here must survive both writing and creating.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(params, 0);
        parcel.setDataPosition(0);
        PhotoSelectParams read = parcel.readParcelable(PhotoSelectParams.class.getClassLoader());
        parcel.recycle();
        // setEditType comes back as getAction and setFilterFile as getLayoutId; the template's
        // amount is compared on its own as well as the whole template.
        assertEquals(3, read.getAction());
        assertEquals(7, read.getImageSize());
        assertEquals(PhotoSelectParams.RESOURCE_DECORATION, read.getResourceType());
        assertEquals(2, read.getFrameType());
        assertEquals(frame, read.getFrame());
        assertEquals(template, read.getTemplate());
        assertEquals(template.getAmount(), read.getTemplate().getAmount());
        assertEquals(font, read.getFont());
        assertEquals("group", read.getGroupName());
        assertEquals("Cutout", read.getLayoutId());
        assertFalse(read.isSupportOperation());
    }
}
