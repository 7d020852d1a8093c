package com.prisario.collagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.lb.library.ActivityTracker;
import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.collagemaker.activity.WelcomeActivity;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.EditorSession;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import events.AppForegroundEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import helper.AppSettings;
import download.HttpClientHolder;

/**
 * The rules the start rests on: App's foreground listener, the Glide module and the
 * saved settings.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Records what the bus hands it. */
    public static class Recorder {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onForeground(AppForegroundEvent event) {
            events.add(event);
        }
    }

    @Test
    public void foregroundEventOnlyOnReturnFromBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostMedia.install(app, 1);
        bindTrackerTo(app);
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        try {
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
            second.pause().stop();
            recorder.events.clear();
            EditorSession session = AccountManager.getInstance().getSession();
            session.setSelectParams(new PhotoSelectParams());

            // to the background and back: the event, and the session is cleared
            home.pause().stop();
            assertTrue(recorder.events.isEmpty());
            home.restart().resume();
            assertEquals(1, recorder.events.size());
            assertNull(session.getSelectParams());

            // from one screen to another and back is no return from the background
            second.restart().resume();
            second.pause().stop();
            assertEquals(1, recorder.events.size());

            // a return that lands on WelcomeActivity posts nothing and keeps the session
            home.pause().stop();
            session.setSelectParams(new PhotoSelectParams());
            ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
            assertEquals(1, recorder.events.size());
            assertNotNull(session.getSelectParams());
            welcome.pause().stop().destroy();
            second.destroy();
            home.destroy();
        } finally {
            EventBus.getDefault().unregister(recorder);
        }
    }

    /**
     * ActivityTracker is one per JVM but Robolectric makes an Application per test: tie it to this
     * test's Application and keep only the listener this App added (the last one).
     */
    private static void bindTrackerTo(Application app) throws Exception {
        ActivityTracker tracker = ActivityTracker.getInstance();
        List<?> listeners = (List<?>) field("listeners").get(tracker);
        if (listeners.size() > 1) {
            listeners.subList(0, listeners.size() - 1).clear();
            ((List<?>) field("activities").get(tracker)).clear();
            field("startedCount").set(tracker, 0);
            field("initialized").set(tracker, false);
            tracker.init(app);
        }
    }

    private static Field field(String name) throws Exception {
        Field field = ActivityTracker.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void glideLoadsUrlsThroughTheAppsOkHttpClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ModelLoader<GlideUrl, ?>> loaders =
                Glide.get(app).getRegistry().getModelLoaders(new GlideUrl("http://localhost/a.png"));
        assertEquals(1, loaders.size());
        assertTrue(loaders.get(0) instanceof OkHttpUrlLoader);
        Field client = OkHttpUrlLoader.class.getDeclaredField("client");
        client.setAccessible(true);
        assertSame(HttpClientHolder.getInstance().getClient(), client.get(loaders.get(0)));
    }

    @Test
    public void settingsOutliveTheProcess() throws Exception {
        Field instance = AppSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // a fresh start of this test's app (the holder is one per JVM)
        instance.set(null, null);
        AppSettings settings = AppSettings.getInstance();
        assertEquals(1600, settings.getOutputWidth());
        assertTrue(settings.isShowStickerTips());
        assertFalse(settings.isCustomLanguage());
        settings.setSize(2);
        settings.setFormat(1);
        settings.setShowStickerTips(false);
        settings.setSearchHistory("[\"heart\"]");

        // apply() writes the file in the background; it is on disk once the writes are done
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.app.QueuedWork.waitToFinish();
        String saved = new String(java.nio.file.Files.readAllBytes(new java.io.File(
                RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs/app_settings.xml").toPath()));
        assertTrue(saved, saved.contains("\"export_size\" value=\"2\"") && saved.contains("[&quot;heart&quot;]"));

        instance.set(null, null);
        AppSettings again = AppSettings.getInstance();
        assertEquals(2048, again.getOutputWidth());
        assertEquals(1, again.getFormat());
        assertFalse(again.isShowStickerTips());
        // an unknown size saves at the default width
        again.setSize(5);
        assertEquals(1600, again.getOutputWidth());
        instance.set(null, null);
    }
}
