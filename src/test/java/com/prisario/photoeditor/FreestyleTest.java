package com.prisario.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.HostMedia;
import com.prisario.collagemaker.R;
import com.prisario.collagemaker.app.AppGoHomeDelegate;
import com.prisario.collagemaker.app.AppGoShareDelegate;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.ui.freestyle.FreestyleLayoutMenu;
import com.prisario.photoeditor.ui.freestyle.FreestyleSingleEditMenu;
import com.prisario.photoeditor.view.freestyle.FreestyleBgView;
import com.prisario.photoeditor.view.freestyle.template.TemplateHelper;
import com.welmerix.common.view.navigation.NavigationLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import collage.FreestyleLayout;
import media.PhotoLoader;
import u5.AppSettings;

/**
 * The freestyle editor: layouts, background, photo edits, adding a photo, drawing, saving to the
 * pictures folder, the share screen and the exit question.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreestyleTest {

    /** Runs the main looper while the editor's worker threads decode and save. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickTag(NavigationLayout nav, int tag) throws InterruptedException {
        for (int i = 0; i < nav.getChildCount(); i++) {
            if (Integer.valueOf(tag).equals(nav.getChildAt(i).getTag())) {
                nav.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no navigation entry " + tag);
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    @Test
    public void editSaveShareAndExit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostMedia.install(app, 4);
        PhotoLoader.getInstance().init(app);
        idle();
        FreestyleParams params = new FreestyleParams().setPhotos(PhotoLoader.getInstance().getAllPhotos().subList(0, 3))
                .setSaveListener(new PhotoSaveListener()).setShareDelegate(new AppGoShareDelegate())
                .setHomeDelegate(new AppGoHomeDelegate());
        FreestyleActivity activity = Robolectric.buildActivity(FreestyleActivity.class,
                new Intent(app, FreestyleActivity.class).putExtra(FreestyleParams.EXTRA_PARAMS, params)).setup().get();
        idle();
        NavigationLayout nav = activity.findViewById(R.id.navigationLayout);
        assertEquals(TemplateHelper.get().getDefaultTemplate(3), activity.mFreeStyleView.getTemplate());

        // Layout menu: another layout.
        clickTag(nav, 1);
        assertTrue(activity.menuManager.getCurrentMenu() instanceof FreestyleLayoutMenu);
        RecyclerView layouts = activity.findViewById(R.id.layoutRecyclerView);
        layouts.getChildAt(2).performClick();
        assertEquals(TemplateHelper.get().getTemplates(3).get(2), activity.mFreeStyleView.getTemplate());
        activity.onBackPressed();

        // Background: black.
        clickTag(nav, 3);
        ((RecyclerView) activity.findViewById(R.id.bgRecyclerView)).getChildAt(2).performClick();
        assertEquals(Color.BLACK, ((FreestyleBgView) activity.findViewById(R.id.freestyleBgView)).getBgObject());
        activity.onBackPressed();
        idle();

        // Select the first photo by touch, then flip and rotate it in its edit menu.
        FreestyleLayout layout = activity.mFreeStyleView.getFreestyleLayouts().get(0);
        float[] bounds = layout.getBoundPoints();
        float x = (bounds[0] + bounds[4]) / 2;
        float y = (bounds[1] + bounds[5]) / 2;
        drag(activity.mFreeStyleView, x, y, x, y);
        assertTrue(activity.menuManager.getCurrentMenu() instanceof FreestyleSingleEditMenu);
        NavigationLayout edit = activity.findViewById(R.id.menuContainer).findViewById(R.id.navigationLayout);
        float rotation = activity.mFreeStyleView.getCurrentLayout().getRotation();
        clickTag(edit, 4);
        clickTag(edit, 6);
        assertTrue(activity.mFreeStyleView.getCurrentLayout().isFlipHorizontal());
        assertEquals(rotation + 90f, activity.mFreeStyleView.getCurrentLayout().getRotation(), 0.01f);
        activity.onBackPressed();

        // Add the fourth photo.
        clickTag(nav, 8);
        ((RecyclerView) activity.findViewById(R.id.addMenuRecyclerView)).getChildAt(3).performClick();
        idle();
        assertEquals(4, activity.mFreeStyleView.getFreestylePhotos().size());
        activity.onBackPressed();

        // Draw a stroke.
        clickTag(nav, 5);
        View drawView = activity.findViewById(R.id.drawView);
        drag(drawView, 40, 40, 300, 260);
        assertTrue(activity.findViewById(R.id.drawUndo).isEnabled());
        activity.onBackPressed();
        idle();

        // Save: the picture is written at the settings' width and the share screen opens.
        activity.findViewById(R.id.btnSave).performClick();
        idle();
        String path = params.getSharePaths().get(0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String location = SaveManager.getInstance().getSavedLocation(path);
        assertNotNull(location);
        File file;
        try (Cursor cursor = app.getContentResolver().query(Uri.parse(location), new String[]{"_data"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            file = new File(cursor.getString(0));
        }
        assertTrue(file.getPath(), file.isFile());
        assertEquals(new File(path).getName(), file.getName());
        assertTrue(file.getParent().endsWith("Pictures/CollageMaker"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(AppSettings.getInstance().getOutputWidth(), saved.getWidth());
        assertNotEquals(0, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        idle();
        assertTrue(shareActivity.findViewById(R.id.share_button).isEnabled());

        // Back asks before leaving.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(DialogExit.class.getSimpleName()) != null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void layoutTransforms() {
        collage.FreestyleItem item = new collage.FreestyleItem() {
            private final Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);

            @Override
            public int getType() {
                return TYPE_PHOTO;
            }

            @Override
            public Bitmap getBitmap() {
                return bitmap;
            }
        };
        FreestyleLayout layout = new FreestyleLayout(item);
        layout.setCanvasSize(1000, 1000);
        layout.place(new float[]{0.5f, 0.5f, 0.4f, 0});
        layout.setBorderSize(0);
        // 400 px wide, 200 px high around the centre.
        assertTrue(layout.contains(690, 500));
        assertFalse(layout.contains(500, 610));
        layout.rotate();
        assertTrue(layout.contains(500, 690));
        layout.translate(100, 0);
        assertEquals(0.6f, layout.getCenterX(), 0.001f);
        layout.setSize(10f);
        assertEquals(FreestyleLayout.MAX_SIZE, layout.getSize(), 0f);
        assertNotNull(layout.getBoundPoints());
    }
}
