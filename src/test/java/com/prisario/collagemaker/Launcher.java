package com.prisario.collagemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app as Android does, outside the test suite (its name is not a test name):
 * {@code mvn -q test -Dtest=Launcher}. Robolectric creates the manifest's Application; this starts the
 * launcher activity, follows each activity it starts, and writes a screenshot of each under target/.
 * Before that it puts a few generated photos into the media store (the host's part).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostMedia.install(app, 6);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int step = 1; intent != null && step <= 5; step++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle(3000);
            String out = "target/launch-" + step + "-" + type.getSimpleName() + ".png";
            save(activity.getWindow().getDecorView(), out);
            System.out.println("Launched " + type.getName() + ", screenshot " + out);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** Runs the main looper for a while of real time, so that background work (images, downloads) lands. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Draws a view into a PNG file. */
    public static void save(View view, String path) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
    }
}
