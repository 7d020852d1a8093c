package app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.lb.library.ToastUtil;
import com.prisario.collagemaker.R;

/**
 * The app's session around the home screen: how often the home screen was opened, whether the
 * last start came from one of the app's own screens, the exit question and the rating prompt.
 * Sign-in and the store rating are plain stand-ins: there is no account service and no store
 * here, so {@link #runAfterLogin} runs its action at once and the rating prompt only thanks the
 * user.
 */
public final class AppSession {
    private static final String PREFS = "app_session";
    private static final String KEY_LAUNCH_COUNT = "launch_count";

    private static Context appContext;
    private static int launchCount;
    private static boolean startInnerActivity;

    private AppSession() {
    }

    /** Keeps the application context; safe to call more than once. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Reads the stored session data. */
    public static void initData(Application application) {
        init(application);
        launchCount = prefs().getInt(KEY_LAUNCH_COUNT, 0);
    }

    /**
     * Sign-in stand-in: there is no account service, so there is no signed-in user to restore.
     */
    public static void initUser(Application application) {
        init(application);
    }

    /**
     * Sign-in stand-in: the action would wait for a sign-in; with no account service it runs at
     * once.
     */
    public static void runAfterLogin(Activity activity, boolean needLogin, Runnable runnable) {
        runnable.run();
    }

    /** Counts one more opening of the home screen. */
    public static void onMainCreate(Activity activity) {
        init(activity);
        launchCount++;
        prefs().edit().putInt(KEY_LAUNCH_COUNT, launchCount).apply();
    }

    /** Back on the home screen: a return from one of the app's own screens is now handled. */
    public static void onMainResume(Activity activity) {
        startInnerActivity = false;
    }

    /** Marks that the app itself started the next screen (not the user leaving the app). */
    public static void setStartInnerActivity(boolean inner) {
        startInnerActivity = inner;
    }

    /** Asks whether to leave the app; "Exit" runs {@code onExit}. */
    public static void showExitDialog(Activity activity, final Runnable onExit) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.exit_title)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.exit_confirm, (dialog, which) -> onExit.run())
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /**
     * Store-rating stand-in: asks for a rating; with no store to open, "Rate" only thanks the
     * user.
     */
    public static void showRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_confirm,
                        (dialog, which) -> ToastUtil.show(activity, R.string.rate_thanks))
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
