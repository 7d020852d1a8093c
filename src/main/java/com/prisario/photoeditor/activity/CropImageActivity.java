/*
 * Decodes the picture named by the intent on a background thread, shows it in the crop panel's
 * view with the optional starting crop, and on Done writes the panel's cropped bitmap to a JPEG
 * and returns it. The activity is the panel's host, so the panel reaches it through onCropClose,
 * onCropDone and createTransformMenu. Each background step turns the busy indicator on before
 * handing work to the executor and off again when the result comes back on the UI thread.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.editor.crop.CropPanel;
import com.prisario.photoeditor.ui.editor.crop.TransformMenu;
import com.welmerix.crop.CropConfig;

import java.io.File;

import executor.TaskExecutor;
import image.BitmapUtil;
import util.PathUtil;

/**
 * A crop screen for a picture file: opened with "key_crop_path" (the picture) and optionally
 * "key_crop_config" (the crop to start from), it answers with the cropped picture's file under
 * "key_crop_path" and the crop under "key_crop_config". {@link CropActivity} is the screen.
 */
public abstract class CropImageActivity extends BaseActivity implements CropPanel.Host {
    /**
     * Size limit passed to BitmapUtil.decode for the source picture.
     */
    private static final int MAX_SIZE = 2048;
    private CropPanel panel;

    @Override
    public int getLayoutId() {
        return R.layout.layout_crop;
    }

    @Override
    public void bindView(View layoutView, Bundle savedInstanceState) {
        // Without a path there is nothing to crop, so the screen closes before the panel is made
        // and panel stays null, which onBackPressed checks.
        final String path = getIntent().getStringExtra("key_crop_path");
        if (path == null) {
            finish();
            return;
        }
        panel = new CropPanel(this, layoutView, this);
        // Read on the UI thread so the runnable captures it; when null, the crop view keeps
        // whatever crop setImageBitmap leaves.
        final CropConfig config = getIntent().getParcelableExtra("key_crop_config");
        processing(true);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtil.decode(CropImageActivity.this, path, MAX_SIZE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processing(false);
                        // A failed decode closes the screen without setting any result.
                        if (bitmap == null) {
                            finish();
                            return;
                        }
                        panel.cropView.setImageBitmap(bitmap);
                        if (config != null) {
                            panel.cropView.setCropConfig(config);
                        }
                    }
                });
            }
        });
    }

    public Bitmap getCropBitmap() {
        return panel.getCropBitmap();
    }

    public void setTransformBitmap(Bitmap bitmap) {
        panel.setTransformBitmap(bitmap);
    }

    public void hideMenu() {
        panel.hideMenu();
    }

    @Override
    public void onBackPressed() {
        // panel is null when bindView finished early; a true from onBack means the panel kept the
        // press for itself.
        if (panel != null && panel.onBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCropClose() {
        onBackPressed();
    }

    /** Writes the cropped picture to a new file of the app and answers with it and the crop. */
    @Override
    public void onCropDone() {
        // With no cropped bitmap, Done does nothing and the busy indicator is never shown.
        final Bitmap cropped = panel.getCropBitmap();
        if (cropped == null) {
            return;
        }
        // The crop is read on the UI thread before the save starts, so the result carries the crop
        // as it was at Done.
        final CropConfig config = panel.cropView.getCropConfig();
        processing(true);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The file name is the current time in milliseconds plus ".jpg", under the app's
                // "Crop" folder.
                final String out = PathUtil.getFolder("Crop") + File.separator + System.currentTimeMillis() + ".jpg";
                final boolean saved = BitmapUtil.saveBitmap(cropped, out, Bitmap.CompressFormat.JPEG, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processing(false);
                        // A failed save only hides the indicator: the screen stays open and no
                        // result is set.
                        if (saved) {
                            setResult(RESULT_OK, new Intent().putExtra("key_crop_path", out)
                                    .putExtra("key_crop_config", config));
                            finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    public BaseMenu createTransformMenu() {
        return new TransformMenu(this, null);
    }
}
