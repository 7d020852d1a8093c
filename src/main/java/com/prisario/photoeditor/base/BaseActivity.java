/*
 * Gives every editor screen three shared services: taking a photo with the device camera, a
 * full-screen busy overlay, and tool fragments shown in the fragmentContainer view. The camera
 * file path lives in cameraPath from openCamera until onActivityResult. It is saved in the
 * instance state, so it survives the activity being recreated while the camera app is in front.
 * The overlay is built on first show and after that is only shown or hidden.
 */
package com.prisario.photoeditor.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.prisario.base.activity.BActivity;
import com.prisario.collagemaker.R;

import java.io.File;

import media.PhotoLoader;
import util.PathUtil;

/**
 * Base of the editor library's screens: adds the camera, a busy overlay and full-screen tool
 * fragments to {@link BActivity}.
 */
public abstract class BaseActivity extends BActivity {
    /** Request code of {@link #openCamera()}. */
    public static final int REQUEST_CAMERA = 0x3C1;
    private static final String KEY_CAMERA_PATH = "key_camera_path";
    private static final String CAMERA_FOLDER = "Camera";

    /**
     * Absolute path of the file the camera was asked to write; it is set only while a capture is
     * pending, and null means there is no result to handle.
     */
    private String cameraPath;
    /**
     * The busy overlay, created lazily by processing(true) and reused afterwards.
     */
    private View processingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString(KEY_CAMERA_PATH);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CAMERA_PATH, cameraPath);
    }

    /**
     * Opens the device camera to take one picture into a new file of the app. When it comes back
     * with a picture, the picture goes to {@link PhotoLoader#onCameraResult}.
     */
    public void openCamera() {
        File dir = new File(PathUtil.getFolder(CAMERA_FOLDER));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only a File object is made here, named from the current time in milliseconds; the camera
        // app creates the file itself.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The URI is also placed in the intent's ClipData so the read and write grant flags below
        // apply to it for the camera app.
        intent.setClipData(ClipData.newRawUri("", uri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
            // The path is kept only once the camera has launched; with no camera app it stays
            // null, so onActivityResult ignores the request.
            cameraPath = file.getAbsolutePath();
        } catch (ActivityNotFoundException e) {
            cameraPath = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || cameraPath == null) {
            return;
        }
        File file = new File(cameraPath);
        // Cleared before the result is handled, so a second result with the same request code is
        // not handled twice.
        cameraPath = null;
        // A camera can report success without writing anything; a missing or empty file has length
        // 0 and is deleted instead of being loaded.
        if (resultCode == Activity.RESULT_OK && file.length() > 0) {
            PhotoLoader.getInstance().onCameraResult(this, file.getAbsolutePath());
        } else {
            file.delete();
        }
    }

    /**
     * Shows or hides a busy indicator over the whole screen; while it shows, touches are held
     * back from the screen.
     */
    public void processing(boolean show) {
        // Hiding before the overlay was ever shown does nothing and builds no view.
        if (processingView == null) {
            if (!show) {
                return;
            }
            FrameLayout overlay = new FrameLayout(this);
            overlay.setBackgroundColor(Color.argb(0x33, 0, 0, 0));
            // Being clickable and focusable, the overlay consumes touches, so the views beneath it
            // cannot be used while it shows.
            overlay.setClickable(true);
            overlay.setFocusable(true);
            ProgressBar progressBar = new ProgressBar(this);
            overlay.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ViewGroup content = findViewById(android.R.id.content);
            content.addView(overlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            processingView = overlay;
        }
        processingView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Raised on each show so that views added to the content root after it do not cover
            // it.
            processingView.bringToFront();
        }
    }

    /**
     * Shows a tool fragment over the screen in the {@code fragmentContainer} view; back removes
     * it again.
     */
    public void startFragment(Fragment fragment) {
        View container = findViewById(R.id.fragmentContainer);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        // The fragment's simple class name is both its tag and its back-stack entry, so back pops
        // it; commitAllowingStateLoss lets the call work after the state was saved, but then the
        // transaction is not restored.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentContainer, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
