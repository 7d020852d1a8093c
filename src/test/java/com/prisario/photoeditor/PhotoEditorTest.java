package com.prisario.photoeditor;

import static com.prisario.photoeditor.FreestyleTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ActivityTracker;
import com.lb.library.ClickUtils;
import com.prisario.collagemaker.HostMedia;
import com.prisario.collagemaker.Launcher;
import com.prisario.collagemaker.R;
import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogExit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/**
 * The single-photo editor from the home screen: its photo and tool bar, the tool fragments it
 * hosts and how back reaches them, and leaving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h700dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {

    /**
     * Home screen → Edit (or the try tile of {@code tool}) → picker: taps the oldest photo (240 x 320)
     * and opens the editor, once its photo is shown.
     */
    static PhotoEditorActivity openEditor(String tool) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostMedia.install(app, 3);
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
        if (tool == null) {
            home.findViewById(R.id.btn_edit).performClick();
        } else {
            home.startEdit(tool);
        }
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photoRecycler);
        waitFor(() -> grid.getAdapter().getItemCount() > 3 && grid.getChildCount() > 3);
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        Launcher.settle(300);
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        PhotoEditorActivity activity = Robolectric.buildActivity(PhotoEditorActivity.class, editor).setup().get();
        waitFor(() -> activity.getCurrentBitmap() != null);
        return activity;
    }

    /** Clicks the tool bar's entry of the tool. */
    static void tool(PhotoEditorActivity activity, int tool) throws InterruptedException {
        LinearLayout tools = activity.findViewById(R.id.editorTools);
        for (int i = 0; i < tools.getChildCount(); i++) {
            if (Integer.valueOf(tool).equals(tools.getChildAt(i).getTag())) {
                tools.getChildAt(i).performClick();
                Launcher.settle(300);
                return;
            }
        }
        throw new AssertionError("no tool " + tool);
    }

    /** A tool that keeps the first back press for itself (as a tool's open panel does). */
    public static class PanelFragment extends BaseFragment {
        boolean panelOpen = true;

        @Override
        public int getViewLayoutId() {
            return R.layout.item_editor_tool;
        }

        @Override
        public boolean onBack() {
            boolean wasOpen = panelOpen;
            panelOpen = false;
            return wasOpen;
        }
    }

    @Test
    public void editorShowsThePhotoHostsToolsAndAsksBeforeLeaving() throws Exception {
        PhotoEditorActivity activity = openEditor(null);
        Bitmap photo = activity.getCurrentBitmap();
        assertTrue(photo.getWidth() > 0);
        LinearLayout tools = activity.findViewById(R.id.editorTools);
        assertEquals(10, tools.getChildCount());
        Launcher.save(activity.getWindow().getDecorView(), "target/editor-open.png");

        // A tool fragment shows over the editor; back goes to it first, then closes it.
        PanelFragment tool = new PanelFragment();
        activity.startFragment(tool);
        View container = activity.findViewById(R.id.fragmentContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        activity.onBackPressed();
        assertTrue(tool.isAdded());
        tool.onBackPressed();
        Launcher.settle(300);
        assertFalse(tool.isAdded());
        assertEquals(View.GONE, container.getVisibility());

        // A tool's result becomes the current picture.
        Bitmap result = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.RED);
        activity.onBitmapChanged(result);
        assertSame(result, activity.getCurrentBitmap());

        // With nothing open, back asks before leaving.
        activity.onBackPressed();
        Launcher.settle(300);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DialogExit.class.getSimpleName()));
        assertFalse(activity.isFinishing());
    }
}
