package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.manager.params.StitchParams;

import java.util.List;

/**
 * Stitch screen, opened with {@link com.prisario.photoeditor.manager.params.StitchParams} (the photos to join).
 */
public class StitchActivity extends EditorScreenActivity {

    /** Opens the screen for a result with the given params. */
    public static void openActivity(Activity activity, int requestCode, StitchParams params) {
        Intent intent = new Intent(activity, StitchActivity.class);
        intent.putExtra(StitchParams.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    public StitchParams getEditorParams() {
        return getIntent().getParcelableExtra(StitchParams.EXTRA_PARAMS);
    }

    @Override
    protected boolean hasParams() {
        return getEditorParams() != null;
    }

    @Override
    protected int getScreenTitle() {
        return R.string.feature_stitch;
    }

    @Override
    protected List<String> getImages() {
        return pathsOf(getEditorParams().getPhotos());
    }
}
