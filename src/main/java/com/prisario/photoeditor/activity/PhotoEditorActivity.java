package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.manager.params.EditorParams;

import java.util.Collections;
import java.util.List;

/**
 * Single-photo editor screen, opened with {@link com.prisario.photoeditor.manager.params.EditorParams} (the photo's path and the tool to open first).
 */
public class PhotoEditorActivity extends EditorScreenActivity {

    /** Opens the screen for a result with the given params. */
    public static void openActivity(Activity activity, int requestCode, EditorParams params) {
        Intent intent = new Intent(activity, PhotoEditorActivity.class);
        intent.putExtra(EditorParams.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    public EditorParams getEditorParams() {
        return getIntent().getParcelableExtra(EditorParams.EXTRA_PARAMS);
    }

    @Override
    protected boolean hasParams() {
        return getEditorParams() != null;
    }

    @Override
    protected int getScreenTitle() {
        return R.string.feature_edit;
    }

    @Override
    protected List<String> getImages() {
        return getEditorParams().getPath() == null ? Collections.<String>emptyList()
                : Collections.singletonList(getEditorParams().getPath());
    }
}
