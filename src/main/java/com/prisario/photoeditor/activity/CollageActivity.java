package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.manager.params.CollageParams;

import java.util.List;

/**
 * Collage editor screen, opened with {@link com.prisario.photoeditor.manager.params.CollageParams} (the picked photos and the chosen layout or frame).
 */
public class CollageActivity extends EditorScreenActivity {

    /** Opens the screen for a result with the given params. */
    public static void openActivity(Activity activity, int requestCode, CollageParams params) {
        Intent intent = new Intent(activity, CollageActivity.class);
        intent.putExtra(CollageParams.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    public CollageParams getEditorParams() {
        return getIntent().getParcelableExtra(CollageParams.EXTRA_PARAMS);
    }

    @Override
    protected boolean hasParams() {
        return getEditorParams() != null;
    }

    @Override
    protected int getScreenTitle() {
        return R.string.feature_collage;
    }

    @Override
    protected List<String> getImages() {
        return pathsOf(getEditorParams().getPhotos());
    }
}
