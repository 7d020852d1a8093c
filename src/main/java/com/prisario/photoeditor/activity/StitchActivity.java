/*
 * Shows the chosen photos stacked top to bottom at a common width and saves them as one tall
 * picture. The screen and the save both work from the same StitchParams, which supply the photos,
 * the save parameters and options, and the share paths. On save, savePicture queues a SaveTask
 * whose StitchBitmapProvider draws the picture later, then opens the share screen at once without
 * waiting for that render. The provider loads every photo, adds up their heights scaled to the
 * output width, and draws each one into its own horizontal band.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.lb.library.ToastUtil;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import helper.AppSettings;
import utils.StorageUtils;

/**
 * Stitch editor, opened with {@link StitchParams} (the photos to join, in order): the photos one
 * below the other at a common width. Save writes the long picture at the output width of the
 * settings and opens the share screen with it.
 */
public class StitchActivity extends BaseEditorActivity implements View.OnClickListener {
    /**
     * Read from the intent in bindView; the save path and the provider both use it afterwards.
     */
    private StitchParams params;

    /** Opens the screen for a result with the given params. */
    public static void openActivity(Activity activity, int requestCode, StitchParams params) {
        Intent intent = new Intent(activity, StitchActivity.class);
        intent.putExtra(StitchParams.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_stitch;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        // Without params there is nothing to show, so the screen finishes before any view is
        // bound.
        params = getIntent().getParcelableExtra(StitchParams.EXTRA_PARAMS);
        if (params == null) {
            finish();
            return;
        }
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        LinearLayout container = findViewById(R.id.stitchContainer);
        for (Photo photo : params.getPhotos()) {
            ImageView imageView = new ImageView(this);
            // With MATCH_PARENT width and WRAP_CONTENT height, adjustViewBounds makes each view's
            // height follow its photo's aspect ratio.
            imageView.setAdjustViewBounds(true);
            container.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageLoader.loadImage(this, photo.getData(), imageView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            onBackPressed();
        } else if (v.getId() == R.id.btnSave) {
            savePicture();
        }
    }

    @Override
    public void onBackPressed() {
        // The exit dialog decides whether to leave; the callback calls the superclass so the
        // screen really closes.
        showExitDialog(false, () -> StitchActivity.super.onBackPressed());
    }

    private void savePicture() {
        // Saving stops with a toast when StorageUtils reports 50000000 or less.
        if (StorageUtils.getAvailableSize() <= 50000000L) {
            ToastUtil.show(this, R.string.lowStorage);
            return;
        }
        SaveTask task = new SaveTask(new StitchBitmapProvider(), params.getSaveParams(),
                params.getSaveOptions().getMimeType()) {
        }.setOptions(params.getSaveOptions());
        SaveManager.getInstance().execute(task);
        // The share screen opens right after queueing, while the picture may still be rendering.
        openShare(params.getSharePaths(), params.getShareDelegate());
    }

    /**
     * The photos scaled to the output width and stacked in order.
     */
    private class StitchBitmapProvider implements BitmapProvider {
        /**
         * Read once, when the provider is created at save time.
         */
        private final int width = AppSettings.getInstance().getOutputWidth();

        @Override
        public Bitmap renderBitmap() {
            List<Bitmap> bitmaps = new ArrayList<>();
            int height = 0;
            try {
                for (Photo photo : params.getPhotos()) {
                    // submit().get() blocks until Glide has decoded the photo. AT_MOST with
                    // override(width, width * 8) keeps the decode within those bounds and keeps
                    // its ratio; with width 1080 the bound is 1080 by 8640.
                    Bitmap bitmap = Glide.with(getApplicationContext()).asBitmap().load(photo.getData())
                            .downsample(DownsampleStrategy.AT_MOST).override(width, width * 8).submit().get();
                    bitmaps.add(bitmap);
                    // Each photo's height at the output width: width 1080 and a 540 by 720 bitmap
                    // give 1080 * 720 / 540 = 1440.
                    height += Math.round(width * bitmap.getHeight() / (float) bitmap.getWidth());
                }
            } catch (Exception e) {
                // If any photo fails to load, nothing is rendered at all.
                return null;
            }
            // A zero height, for example with no photos, cannot make a bitmap, so null is
            // returned.
            if (height == 0) {
                return null;
            }
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Bitmap filtering smooths photos that are scaled to a different width.
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            int top = 0;
            for (Bitmap bitmap : bitmaps) {
                // Uses the same formula as the sum above, so the bands fill exactly the computed
                // height with no gap at the bottom.
                int h = Math.round(width * bitmap.getHeight() / (float) bitmap.getWidth());
                // A null source rect draws the whole bitmap, stretched into its band.
                canvas.drawBitmap(bitmap, null, new Rect(0, top, width, top + h), paint);
                top += h;
            }
            return result;
        }
    }
}
