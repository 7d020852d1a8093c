/*
 * Drives the home screen's drawer under Robolectric. setUp starts the home screen through
 * PickerSteps, openDrawer taps the toolbar button and steps the slide by hand, and tapItem opens
 * the drawer, taps one item and returns the activity it started. Tests then follow that intent
 * into the settings or feedback screen, or check the dialog or toast the item showed. AppSettings
 * is a process-wide singleton, so tearDown resets format and size after every test.
 */
package com.prisario.collagemaker;

import static com.prisario.collagemaker.PickerSteps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.prisario.collagemaker.activity.MainActivity;
import com.prisario.collagemaker.activity.SettingActivity;
import com.prisario.feedback.FeedbackDelivery;
import com.prisario.feedback.activity.ActivityFeedback;
import com.prisario.feedback.dialog.DialogFeedbackCompleted;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import helper.AppSettings;

/**
 * The home screen's drawer (settings, share the app, feedback, rate) and back on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest {
    /**
     * Set anew in setUp for every test; drawer is the home screen's DrawerLayout, which openDrawer
     * and the back test check for open or closed.
     */
    private Application app;
    private MainActivity home;
    private DrawerLayout drawer;

    @Before
    public void setUp() throws Exception {
        app = PickerSteps.host();
        home = PickerSteps.startHome();
        drawer = home.findViewById(R.id.drawer_layout);
    }

    @After
    public void tearDown() {
        PickerSteps.closeAll();
        // the settings outlive the test's application here (a process-wide singleton): back to the defaults
        AppSettings.getInstance().setFormat(0);
        AppSettings.getInstance().setSize(1);
    }

    /** Taps the toolbar's menu button; nothing draws under Robolectric, so the slide is stepped by hand. */
    private void openDrawer() {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Each ImageButton child of the toolbar is clicked rather than one looked up by id;
            // the assertion after the slide checks that the drawer really opened.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        slide();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    private void slide() {
        // Twenty rounds, each calling idle and then letting the drawer compute its next scroll
        // step; the open and closed checks that follow rely on the slide finishing within them.
        for (int i = 0; i < 20; i++) {
            idle();
            drawer.computeScroll();
        }
    }

    /** Opens the drawer, taps the item and returns the screen it started, or null. */
    private Intent tapItem(int item) {
        openDrawer();
        home.findViewById(item).performClick();
        idle();
        // Taking the next started activity removes it from Robolectric's queue, so each call sees
        // only what this tap started; null means the item started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    private static AlertDialog latestAlert() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails the test when the latest dialog is not showing; the cast expects an AndroidX
        // AlertDialog.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String title(AlertDialog dialog) {
        // Reads the title from AppCompat's alertTitle view, where the AndroidX AlertDialog puts
        // it.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Taps the row, then the option in the dialog it opened. */
    private static void choose(FragmentActivity screen, int row, String tag, int option) {
        // Both clicks are followed by idle: the first so the DialogFragment with this tag is added
        // before it is looked up, the second so the choice is applied before the caller reads the
        // result.
        screen.findViewById(row).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(option).performClick();
        idle();
    }

    @Test
    public void settingsChangeAndKeepTheExportFormatAndSize() throws Exception {
        // Starting from format 0 and size 0 makes the screen first show the JPG label, so the
        // later PNG checks prove a change.
        AppSettings.getInstance().setFormat(0);
        AppSettings.getInstance().setSize(0);
        Intent intent = tapItem(R.id.menu_setting);
        SettingActivity settings = PickerSteps.start(SettingActivity.class, intent);
        TextView format = settings.findViewById(R.id.settingFormatValue);
        TextView size = settings.findViewById(R.id.settingSizeValue);
        assertEquals(app.getString(R.string.export_format_jpg), format.getText().toString());

        choose(settings, R.id.settingExportFormat, "export_format", R.id.export_format_png);
        choose(settings, R.id.settingExportSize, "export_size", R.id.export_size_3);
        assertEquals(app.getString(R.string.export_format_png), format.getText().toString());
        assertEquals(app.getString(R.string.export_size_3_title), size.getText().toString());
        Launcher.save(settings.getWindow().getDecorView(), "target/DrawerTest-settings.png");
        // the saving code reads them back
        assertEquals(1, AppSettings.getInstance().getFormat());
        // The third size option is expected to read back as an output width of 2048, and PNG as
        // format 1.
        assertEquals(2048, AppSettings.getInstance().getOutputWidth());

        // kept: a new settings screen and the dialog show them
        settings = PickerSteps.start(SettingActivity.class, intent);
        assertEquals(app.getString(R.string.export_format_png), ((TextView) settings.findViewById(R.id.settingFormatValue)).getText().toString());
        settings.findViewById(R.id.settingExportFormat).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("export_format");
        // The reopened dialog marks PNG checked and JPG unchecked, so the stored choice also sets
        // the dialog's initial state.
        assertTrue(((CheckedTextView) dialog.getDialog().findViewById(R.id.export_format_png)).isChecked());
        assertFalse(((CheckedTextView) dialog.getDialog().findViewById(R.id.export_format_jpg)).isChecked());
    }

    @Test
    public void shareTheAppStartsAShareIntent() {
        Intent chooser = tapItem(R.id.menu_share);
        // The share item wraps its send intent in a chooser, so the inner intent comes from
        // EXTRA_INTENT; its text must contain the package name.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
    }

    @Test
    public void feedbackIsSentAndCompleted() throws Exception {
        ActivityFeedback feedback = PickerSteps.start(ActivityFeedback.class, tapItem(R.id.menu_feedback));
        // an empty message is not sent
        feedback.findViewById(R.id.feedbackSend).performClick();
        idle();
        assertEquals(app.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        // After the empty send the completion dialog must not exist.
        assertNull(feedback.getSupportFragmentManager().findFragmentByTag("feedback_completed"));

        ((EditText) feedback.findViewById(R.id.feedbackContent)).setText("The stitch needs more photos");
        ((EditText) feedback.findViewById(R.id.feedbackContact)).setText("me@example.com");
        feedback.findViewById(R.id.feedbackSend).performClick();
        idle();
        // Exactly one file is expected in the delivery folder, so it must hold nothing from
        // earlier sends; the file is read as UTF-8 and must contain both the message and the
        // contact text.
        File[] sent = FeedbackDelivery.getFolder(app).listFiles();
        assertEquals(1, sent.length);
        String text = new String(Files.readAllBytes(sent[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("The stitch needs more photos") && text.contains("me@example.com"));
        DialogFeedbackCompleted completed = (DialogFeedbackCompleted) feedback.getSupportFragmentManager()
                .findFragmentByTag("feedback_completed");
        assertTrue(completed.getDialog().isShowing());
        Launcher.save(completed.getDialog().getWindow().getDecorView(), "target/DrawerTest-feedback-completed.png");
        // Confirming the completion dialog must finish the feedback screen, not just close the
        // dialog.
        completed.getDialog().findViewById(R.id.btnConfirm).performClick();
        idle();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void rateShowsTheRatingStandIn() {
        // Rate starts no activity, so tapItem returns null and an alert dialog is checked instead.
        assertNull(tapItem(R.id.menu_rate));
        AlertDialog rate = latestAlert();
        assertEquals(app.getString(R.string.rate_title), title(rate));
        // The positive button must show the rate_thanks toast.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.rate_thanks), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeLeaving() throws Exception {
        openDrawer();
        // With the drawer open, the first back press only closes it: no dialog exists after the
        // slide.
        home.onBackPressed();
        slide();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowDialog.getLatestDialog());

        // With the drawer closed, back shows the Exit dialog; its title is compared with a literal
        // string, not a resource.
        home.onBackPressed();
        idle();
        AlertDialog exit = latestAlert();
        assertEquals("Exit", title(exit));
        Launcher.save(exit.getWindow().getDecorView(), "target/DrawerTest-exit.png");
        // Negative keeps the home screen; the third back press brings the dialog back, and
        // positive finishes the activity.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(home.isFinishing());

        home.onBackPressed();
        idle();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }
}
