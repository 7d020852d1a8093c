package com.prisario.collagemaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Steps the picker, route and drawer tests share: the host's photos, the home screen, a picker started from the
 * intent a screen sent, taps on its grid. Screens started here are destroyed by {@link #closeAll()}, so that the
 * picker's media-store listener (a process-wide singleton) does not outlive its test.
 */
final class PickerSteps {
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    private PickerSteps() {
    }

    /** Three photos in the media store (photo0, photo1 in "Camera", photo2 in "Holiday"), readable. */
    static Application host() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostMedia.install(app, 3);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        return app;
    }

    /** The home screen, once its layouts are listed. */
    static MainActivity startHome() throws InterruptedException {
        MainActivity home = start(MainActivity.class, null);
        waitFor(() -> home.findViewById(R.id.layout_recycler) != null
                && ((RecyclerView) home.findViewById(R.id.layout_recycler)).getChildCount() > 1);
        return home;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the picker from the intent the opener sent and waits until it lists the photos. */
    static PhotoSelectActivity startPicker(Intent intent) throws InterruptedException {
        PhotoSelectActivity picker = start(PhotoSelectActivity.class, intent);
        RecyclerView albums = picker.findViewById(R.id.albumRecycler);
        waitFor(() -> albums.getAdapter().getItemCount() > 0);
        return picker;
    }

    /** Taps the grid tile at the adapter position (with the leading tiles). */
    static void tap(PhotoSelectActivity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.photoRecycler);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static void confirm(PhotoSelectActivity picker) {
        picker.findViewById(R.id.btnConfirm).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Launcher.settle(50);
        }
        Launcher.settle(200);
    }

    static void closeAll() {
        for (ActivityController<?> controller : STARTED) {
            controller.pause().stop().destroy();
        }
        STARTED.clear();
    }
}
