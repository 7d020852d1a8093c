package com.prisario.photoeditor;

import static com.prisario.photoeditor.FreestyleTest.touch;
import static com.prisario.photoeditor.FreestyleTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ActivityTracker;
import com.lb.library.ClickUtils;
import com.prisario.collagemaker.HostMedia;
import com.prisario.collagemaker.Launcher;
import com.prisario.collagemaker.R;
import com.prisario.collagemaker.ShadowGPUImage;
import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.view.collage.CollageArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/**
 * The collage editor's jobs from the home screen: canvas, layout and setting, filter, frame,
 * pictures, stickers and text, saving; and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h700dp-xhdpi", shadows = ShadowGPUImage.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {

    /** Home screen → Collage → picker: picks four photos, confirms, and opens the editor. */
    static CollageActivity openCollage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostMedia.install(app, 4);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        Field tracking = ActivityTracker.class.getDeclaredField("initialized");
        tracking.setAccessible(true);
        tracking.setBoolean(ActivityTracker.getInstance(), false);
        ActivityTracker.getInstance().init(app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.settle(500);
        home.findViewById(R.id.btn_collage).performClick();
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photoRecycler);
        waitFor(() -> grid.getAdapter().getItemCount() > 4 && grid.getChildCount() > 4);
        int first = grid.getAdapter().getItemCount() - 4;
        for (int i = 0; i < 4; i++) {
            grid.findViewHolderForAdapterPosition(first + i).itemView.performClick();
        }
        picker.findViewById(R.id.btnConfirm).performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), editor.getComponent().getClassName());
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, editor).setup().get();
        waitFor(() -> activity.collageView.getPhotos().get(3).getBitmap() != null);
        return activity;
    }

    @Test
    public void smoke() throws Exception {
        CollageActivity activity = openCollage();
        Launcher.save(activity.getWindow().getDecorView(), "target/collage-smoke.png");
        activity.findViewById(R.id.guide_close).performClick();
        Launcher.settle(300);
        CollageArea area = activity.collageView.getCollageLayout().getAreas().get(1);
        int[] loc = new int[2];
        touch(activity.collageParentView, SystemClock.uptimeMillis(), area.getRect().centerX(), area.getRect().centerY(),
                area.getRect().centerX(), area.getRect().centerY());
        Launcher.settle(300);
        assertSame(area, activity.collageView.getCurrentArea());
        Launcher.save(activity.getWindow().getDecorView(), "target/collage-smoke2.png");
    }
}
