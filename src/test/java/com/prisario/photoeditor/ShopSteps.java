/*
 * Static helpers shared by the Robolectric tests: prepare re-points the app's singletons at the
 * current Application, waitFor drives the main looper in real time while worker threads finish,
 * and small lookups find views, view holders and titles. picker reads the params of the photo
 * picker an activity started; it consumes that intent, so a second call for the same start gets
 * nothing. The class keeps no state of its own.
 */
package com.prisario.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ActivityTracker;
import com.prisario.collagemaker.Launcher;
import com.prisario.collagemaker.R;
import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.model.download.ButtonProgressView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import download.DownloadConfig;
import download.DownloadManager;
import resource.ResourceManager;

/**
 * Steps shared by the catalogue, download and shop tests. Robolectric makes a new Application per
 * test while the app's singletons stay: {@link #prepare} points the download folders and the
 * activity tracker at this test's Application.
 */
final class ShopSteps {
    private ShopSteps() {
    }

    /**
     * DownloadConfig.init runs first so download folders live under this test's Application.
     */
    static Application prepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadConfig.init(app);
        ActivityTracker tracker = ActivityTracker.getInstance();
        ((List<?>) field(ActivityTracker.class, "activities").get(tracker)).clear();
        // Reflection empties the tracker's private activity list and clears its initialized flag
        // before init, so activities from earlier tests are dropped and init runs as on a first
        // start.
        field(ActivityTracker.class, "initialized").set(tracker, false);
        tracker.init(app);
        return app;
    }

    /** Sets the purchase state of the user, as only test code may. */
    static void setPaid(boolean paid) throws Exception {
        // Writes the private vip field of the current user; callers reset it in a finally block
        // because the account singleton outlives the test.
        field(com.prisario.photoeditor.manager.EditorUser.class, "vip").set(AccountManager.getInstance().getUser(), paid);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, and throws
        // NoSuchFieldException if the name does not match.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper in real time until the condition holds (downloads run on threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds, each advancing the looper clock 50 ms and sleeping 20 ms of real time
        // for the worker threads: about 6 s real and 15 s of looper time before giving up.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The condition is checked once more, so a success on the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until the pack's download ended and its button offers "use". */
    static void waitForPack(ButtonProgressView button, Intent details) throws InterruptedException {
        // The group name comes from the "key_group" parcelable the details activity was started
        // with.
        String group = ((ResourceBean.GroupBean) details.getParcelableExtra("key_group")).getGroup_name();
        waitFor(() -> button.getState() == ButtonProgressView.STATE_USE && DownloadManager.getGroupState(group, null, null) == 0);
    }

    static void settle() throws InterruptedException {
        Launcher.settle(1200);
    }

    /** The home screen with its catalogue sections shown. */
    static MainActivity startHome() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // All four catalogue beans must be loaded and both home sections inflated before the tests
        // click into them.
        waitFor(() -> ResourceManager.getResourceBean() != null && ResourceManager.getBackgroundBean() != null
                && ResourceManager.getFrameBean() != null && ResourceManager.getTemplateBean() != null
                && home.findViewById(R.id.template_container) != null && home.findViewById(R.id.frame_container) != null);
        settle();
        return home;
    }

    /**
     * Depth-first, in pre-order, and the root itself counts when it matches.
     */
    static <T> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(view, type, out);
        return out;
    }

    private static <T> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    static View item(RecyclerView list, int position) {
        // Throws a NullPointerException when the position is not laid out, so callers settle or
        // wait first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The text of a ResourceTitleView. */
    static String title(Activity activity, int titleId) {
        // titleId names the container; the text sits in its resourceTitle child.
        return ((TextView) activity.findViewById(titleId).findViewById(R.id.resourceTitle)).getText().toString();
    }

    /** The params of the photo picker the activity opened. */
    static PhotoSelectParams picker(Activity activity) {
        // Removes the intent from the queue, so it can be read only once per start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("key_photo_select_params");
    }

    static void save(View view, String name) throws Exception {
        // The path is relative to the working directory.
        Launcher.save(view, "target/" + name + ".png");
    }
}
