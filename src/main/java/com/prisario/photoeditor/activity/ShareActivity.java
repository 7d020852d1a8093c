/*
 * Shows the first picture of a share request once it is saved, lets the user share every saved
 * picture, and leads back home. bindView reads the paths from ShareParams, registers with
 * SaveManager and calls refresh. Each finished save of one of these paths calls refresh again,
 * which shows either the saving state, the failure, or the saved location and a downscaled
 * preview. The preview is decoded on TaskExecutor and posted back to the UI thread. A location is
 * either a content uri the save reported or the file path itself, and decode and share handle both
 * kinds.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.view.SharePreviewView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import executor.TaskExecutor;

/**
 * Shows the picture an editor saved (waiting while it is still being written), shares it through
 * the system share sheet, and goes back to the home screen through the app's home step.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener, SaveManager.SaveListener {
    /**
     * Empty unless the intent carries ShareParams, so the later size() call and loops work on an
     * empty list.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private SharePreviewView previewView;
    private View progressView;
    private TextView statusView;
    private View shareButton;

    public static void openActivity(Activity activity, ShareParams params) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(ShareParams.EXTRA_PARAMS, params);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        ShareParams params = getIntent().getParcelableExtra(ShareParams.EXTRA_PARAMS);
        if (params != null) {
            paths = params.getSharePaths();
        }
        findViewById(R.id.share_back).setOnClickListener(this);
        findViewById(R.id.share_home).setOnClickListener(this);
        shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);
        previewView = findViewById(R.id.share_preview);
        previewView.setImageCount(paths.size());
        progressView = findViewById(R.id.share_progress);
        statusView = findViewById(R.id.share_status);
        // Registered before the first refresh so that a save finishing after that check still
        // refreshes the screen; onDestroy unregisters it.
        SaveManager.getInstance().register(this);
        refresh();
    }

    @Override
    protected void onDestroy() {
        SaveManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSaveFinished(String path, String location) {
        // SaveManager is shared, so saves of paths that do not belong to this screen are ignored.
        if (paths.contains(path)) {
            refresh();
        }
    }

    /**
     * True while any one of the paths is still being written, so the screen waits for all of them,
     * not only the previewed first one.
     */
    private boolean isSaving() {
        for (String path : paths) {
            if (SaveManager.getInstance().isSaving(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Where the picture of a save is: what the save reported in this run, else the file itself
     * when it is there; null when there is none.
     */
    private String getLocation(String path) {
        String location = SaveManager.getInstance().getSavedLocation(path);
        // A save finished in an earlier run has no reported location, but its file on disk still
        // counts.
        if (location == null && new File(path).isFile()) {
            location = path;
        }
        return location;
    }

    /**
     * Shows the saving state, the saved picture, or the failure.
     */
    private void refresh() {
        if (isSaving()) {
            progressView.setVisibility(View.VISIBLE);
            statusView.setText(R.string.share_saving);
            shareButton.setEnabled(false);
            return;
        }
        progressView.setVisibility(View.GONE);
        // Only the first path is previewed and described; share() sends every path that has a
        // location.
        final String path = paths.isEmpty() ? null : paths.get(0);
        final String location = path == null ? null : getLocation(path);
        if (location == null) {
            statusView.setText(R.string.share_save_failed);
            shareButton.setEnabled(false);
            return;
        }
        File file = new File(path);
        // The status is built from the file's folder and name under Pictures; for example,
        // "/x/Collage/a.jpg" shows "Pictures/Collage/a.jpg".
        statusView.setText(getString(R.string.share_saved_to, Environment.DIRECTORY_PICTURES + "/"
                + file.getParentFile().getName() + "/" + file.getName()));
        shareButton.setEnabled(true);
        // Kept at least 1 so that the halving loop in decode reaches its end.
        final int maxSize = Math.max(getResources().getDisplayMetrics().widthPixels, 1);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(location, maxSize);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The decode can finish after the screen started closing; a null bitmap
                        // from an unreadable location leaves the preview unchanged.
                        if (!isFinishing() && bitmap != null) {
                            previewView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes in two passes: the first reads only the size, the second decodes with the largest
     * power-of-two sample that keeps the longer side at or above maxSize. For example, 4000x3000
     * with maxSize 1080 gives sample 2 (4000/2 = 2000 ≥ 1080, but 4000/4 = 1000 < 1080), so the
     * result is 2000x1500.
     */
    private Bitmap decode(String location, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(location, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        // Fresh options so that the bounds-only flag from the first pass is off for the real
        // decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return decode(location, options);
    }

    private Bitmap decode(String location, BitmapFactory.Options options) {
        // Locations starting with "content:" are read through the ContentResolver; anything else
        // is decoded as a file path.
        if (!location.startsWith(ContentResolver.SCHEME_CONTENT + ":")) {
            return BitmapFactory.decodeFile(location, options);
        }
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(location))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            // An unreadable uri yields null, which the preview step skips.
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_back) {
            onBackPressed();
        } else if (id == R.id.share_home) {
            IGoHomeDelegate homeDelegate = AccountManager.getInstance().getGoHomeDelegate();
            Runnable finish = new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            };
            // A home delegate decides when to run the finish callback; without one the screen just
            // closes.
            if (homeDelegate != null) {
                homeDelegate.goHome(this, finish);
            } else {
                finish.run();
            }
        } else if (id == R.id.share_button) {
            share();
        }
    }

    /**
     * Opens the system share sheet with the saved pictures (media store uris, or files through the
     * app's FileProvider).
     */
    private void share() {
        ArrayList<Uri> uris = new ArrayList<>();
        String type = null;
        for (String path : paths) {
            String location = getLocation(path);
            if (location == null) {
                continue;
            }
            if (location.startsWith(ContentResolver.SCHEME_CONTENT + ":")) {
                uris.add(Uri.parse(location));
            } else {
                // The authority is the package name plus ".fileprovider"; getUriForFile throws if
                // no provider with that authority covers the file.
                uris.add(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(location)));
            }
            // The type follows the last shared path's extension, with jpeg for any other; it is
            // used only when a single uri is sent.
            type = path.endsWith(".png") ? "image/png" : path.endsWith(".webp") ? "image/webp" : "image/jpeg";
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            intent.setType(type);
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // Several pictures may differ in type, so the generic image type is sent.
            intent.setType("image/*");
        }
        // Lets the chosen app read the content and FileProvider uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
    }
}
