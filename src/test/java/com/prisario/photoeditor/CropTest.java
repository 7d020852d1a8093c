/*
 * Robolectric tests that drive the crop tools through real clicks and dialog input, then check
 * bitmap sizes and crop view state. The first test runs one editor session in order. It crops to
 * 1:1, sets an exact size, sets a custom ratio and checks that oversized input is refused, then
 * composes the transform matrices, so each step starts from the bitmap the previous one left. The
 * second test takes the crop intent that the freestyle screen starts, builds the crop activity
 * from it, and feeds its result back. The helpers ratio and type hide the clicking and settling,
 * and currentTransform reaches private fields by reflection.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.FreestyleTest.openFreestyle;
import static com.prisario.photoeditor.FreestyleTest.touch;
import static com.prisario.photoeditor.FreestyleTest.waitFor;
import static com.prisario.photoeditor.PhotoEditorTest.openEditor;
import static com.prisario.photoeditor.PhotoEditorTest.tool;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.Launcher;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.dialog.DialogCropSize;
import com.prisario.photoeditor.dialog.DialogCustomRatio;
import com.prisario.photoeditor.ui.editor.crop.TransformMenu;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.crop.CropConfig;
import com.welmerix.crop.CropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import collage.FreestyleLayout;
import collage.FreestylePhoto;

/**
 * Crop and transform: the editor's crop tool (ratios, exact size, custom ratio, skew and straighten)
 * and the crop screen the freestyle editor opens for a photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h700dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    /**
     * Clicks the ratio item at the given adapter position. Scrolling and settling come first
     * because findViewHolderForAdapterPosition returns null for positions not yet bound, which
     * would throw here.
     */
    private static void ratio(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        Launcher.settle(300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Launcher.settle(300);
    }

    /** Opens a dialog of the crop page, types the two values and confirms. */
    private static DialogFragment type(Activity activity, Class<?> dialog, String a, String b) throws InterruptedException {
        // The dialog must already be shown under a tag equal to its class's simple name. The
        // fragment is returned so callers can check isAdded: it stays added when the dialog
        // refuses the input and is removed once it accepts.
        DialogFragment fragment = (DialogFragment) ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag(dialog.getSimpleName());
        ((EditText) fragment.getView().findViewById(R.id.et_width)).setText(a);
        ((EditText) fragment.getView().findViewById(R.id.et_height)).setText(b);
        // The settle lets the dialog's dismissal finish before any caller checks isAdded.
        fragment.getView().findViewById(R.id.btn_confirm).performClick();
        Launcher.settle(300);
        return fragment;
    }

    @Test
    public void cropToRatiosAndSizesThenSkewAndStraighten() throws Exception {
        // The sample picture opened here is 240 x 320, and the later steps' numbers rest on that.
        PhotoEditorActivity activity = openEditor(null);
        assertEquals(240, activity.getCurrentBitmap().getWidth());
        assertEquals(320, activity.getCurrentBitmap().getHeight());

        // 1:1 (third ratio) crops the middle square.
        tool(activity, PhotoEditorActivity.TOOL_CROP);
        RecyclerView ratios = activity.findViewById(R.id.crop_ratio_list);
        // The shorter side of 240 x 320 sets the square, so 1:1 gives 240 x 240.
        ratio(ratios, 2);
        activity.findViewById(R.id.crop_done).performClick();
        Launcher.settle(300);
        assertEquals(240, activity.getCurrentBitmap().getWidth());
        assertEquals(240, activity.getCurrentBitmap().getHeight());
        // Pressing done closes the crop fragment, so the container is empty.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));

        // An exact size: a width past the picture is refused, then 200 x 120 is taken.
        tool(activity, PhotoEditorActivity.TOOL_CROP);
        activity.findViewById(R.id.crop_size).performClick();
        Launcher.settle(400);
        // 500 exceeds the current width of 240, so the dialog stays open and the toast names the
        // upper limit, ~240.
        DialogFragment size = type(activity, DialogCropSize.class, "500", "120");
        assertTrue(size.isAdded());
        String tip = ShadowToast.getTextOfLatestToast();
        assertTrue(tip, tip.startsWith("The width must be") && tip.endsWith("~240."));
        // The same dialog instance is found again by its tag. Because 200 x 120 fits inside 240 x
        // 240, the dialog closes and the values go to the crop view.
        type(activity, DialogCropSize.class, "200", "120");
        assertFalse(size.isAdded());
        CropView cropView = activity.findViewById(R.id.crop_view);
        assertEquals(200, cropView.getCropWidth());
        assertEquals(120, cropView.getCropHeight());

        // A custom ratio: 2 : 1 (a part past 2 is refused first).
        ratios = activity.findViewById(R.id.crop_ratio_list);
        // The last ratio item opens the custom ratio dialog.
        ratio(ratios, ratios.getAdapter().getItemCount() - 1);
        DialogFragment custom = type(activity, DialogCustomRatio.class, "3", "1");
        assertTrue(custom.isAdded());
        type(activity, DialogCustomRatio.class, "2", "1");
        assertEquals(2f, cropView.getCropRatio(), 0.001f);
        // Crop sizes are whole pixels, so the measured ratio is only checked to 0.02.
        assertEquals(2f, cropView.getCropWidth() / (float) cropView.getCropHeight(), 0.02f);
        // At this fixed ratio, a width and a height past an int are refused, not a crash.
        activity.findViewById(R.id.crop_size).performClick();
        Launcher.settle(400);
        // 99999999999 is above Integer.MAX_VALUE (2147483647), so both fields overflow an int. The
        // dialog must stay open instead of throwing.
        size = type(activity, DialogCropSize.class, "99999999999", "99999999999");
        assertTrue(size.isAdded());
        // Cancel closes the dialog and keeps the 2:1 crop for done.
        size.getView().findViewById(R.id.btn_cancel).performClick();
        Launcher.settle(300);
        activity.findViewById(R.id.crop_done).performClick();
        Launcher.settle(300);
        Bitmap cropped = activity.getCurrentBitmap();
        assertEquals(2f, cropped.getWidth() / (float) cropped.getHeight(), 0.02f);

        // Transform: skew X, straighten, skew Y; every path builds base·skewX·rotate·skewY.
        tool(activity, PhotoEditorActivity.TOOL_CROP);
        activity.findViewById(R.id.crop_transform).performClick();
        Launcher.settle(500);
        TransformMenu menu = currentTransform(activity);
        // Each layout click picks which matrix the single seek bar then drives. The three settings
        // are 10 for skew X, 5 for rotation and -8 for skew Y.
        menu.xLayout.performClick();
        menu.seekBar.setProgress(10, false);
        menu.rotateLayout.performClick();
        menu.seekBar.setProgress(5, false);
        menu.yLayout.performClick();
        menu.seekBar.setProgress(-8, false);
        // postConcat applies each matrix after the ones before it, so the expected order is base,
        // skew X, rotate, skew Y. Matrix.equals compares the nine values.
        Matrix expected = new Matrix(menu.baseMatrix);
        expected.postConcat(menu.skewXMatrix);
        expected.postConcat(menu.rotateMatrix);
        expected.postConcat(menu.skewYMatrix);
        assertEquals(expected, menu.guideImage.getImageMatrix());
        // Writes a screenshot of the transform screen under target for viewing.
        Launcher.save(activity.getWindow().getDecorView(), "target/crop-transform.png");
        activity.findViewById(R.id.iv_sure).performClick();
        // iv_sure applies the transform, and the menu counts as closed once layout_main is hidden.
        waitFor(() -> activity.findViewById(R.id.layout_main).getVisibility() != android.view.View.VISIBLE);
        activity.findViewById(R.id.crop_done).performClick();
        Launcher.settle(300);
        // The transform yields a new bitmap object, yet the width is still that of the 2:1 crop.
        assertNotSame(cropped, activity.getCurrentBitmap());
        assertEquals(cropped.getWidth(), activity.getCurrentBitmap().getWidth());
    }

    /**
     * getDeclaredField only searches the exact class, so menuManager must be declared on the
     * panel's runtime class. The cast fails unless the transform menu is open, which is why this
     * is called after crop_transform is clicked.
     */
    private static TransformMenu currentTransform(PhotoEditorActivity activity) throws Exception {
        java.lang.reflect.Field panel = com.prisario.photoeditor.fragment.CropFragment.class.getDeclaredField("panel");
        panel.setAccessible(true);
        Object cropPanel = panel.get(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        java.lang.reflect.Field manager = cropPanel.getClass().getDeclaredField("menuManager");
        manager.setAccessible(true);
        return (TransformMenu) ((com.prisario.photoeditor.ui.base.MenuManager) manager.get(cropPanel)).getCurrentMenu();
    }

    @Test
    public void freestylePhotoCropComesBackCropped() throws Exception {
        FreestyleActivity freestyle = openFreestyle();
        // The centre of the third layout is the mean of bound points 0-1 and 4-5, taken as
        // opposite corners.
        FreestyleLayout layout = freestyle.mFreeStyleView.getFreestyleLayouts().get(2);
        float[] bounds = layout.getBoundPoints();
        float x = (bounds[0] + bounds[4]) / 2;
        float y = (bounds[1] + bounds[5]) / 2;
        // A touch that starts and ends at the same point selects the photo under it.
        touch(freestyle.freestyleParentView, SystemClock.uptimeMillis(), x, y, x, y);
        Launcher.settle(300);
        FreestylePhoto photo = freestyle.mFreeStyleView.getCurrentPhoto();
        NavigationLayout edit = freestyle.findViewById(R.id.menuContainer).findViewById(R.id.navigationLayout);
        // Tag 3 in the edit navigation opens the crop screen for the selected photo.
        FreestyleTest.clickTag(edit, 3);

        // Robolectric records a started activity instead of launching it, so the crop activity is
        // built from that intent.
        Intent intent = shadowOf(freestyle).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(photo.getPhoto().getData(), intent.getStringExtra("key_crop_path"));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        CropView cropView = crop.findViewById(R.id.crop_view);
        // The picture loads asynchronously, so ratios are only applied once it is present.
        waitFor(() -> cropView.getImageBitmap() != null);
        ratio(crop.findViewById(R.id.crop_ratio_list), 2);
        Launcher.save(crop.getWindow().getDecorView(), "target/crop-screen.png");
        crop.findViewById(R.id.crop_done).performClick();
        // Done writes the cropped file and finishes the activity. At 1:1 the saved file must be
        // square.
        waitFor(crop::isFinishing);
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = result.getStringExtra("key_crop_path");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(saved.getWidth(), saved.getHeight());

        // Handing the result back replaces the photo's path and keeps a crop config with ratio 1.
        shadowOf(freestyle).receiveResult(intent, Activity.RESULT_OK, result);
        assertEquals(path, photo.getPath());
        CropConfig config = photo.getCropConfig();
        assertEquals(1f, config.getRatio(), 0.001f);
    }
}
