package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.params.MultiFitParams;

import java.util.List;

/**
 * Multi-fit screen, opened with {@link com.prisario.photoeditor.manager.params.MultiFitParams} (the photos to fit).
 */
public class MultiFitActivity extends EditorScreenActivity {

    /** Opens the screen for a result with the given params. */
    public static void openActivity(Activity activity, int requestCode, MultiFitParams params) {
        Intent intent = new Intent(activity, MultiFitActivity.class);
        intent.putExtra(MultiFitParams.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    public MultiFitParams getEditorParams() {
        return getIntent().getParcelableExtra(MultiFitParams.EXTRA_PARAMS);
    }

    @Override
    protected boolean hasParams() {
        return getEditorParams() != null;
    }

    @Override
    protected int getScreenTitle() {
        return R.string.feature_multi_fit;
    }

    @Override
    protected List<String> getImages() {
        return pathsOf(getEditorParams().getPhotos());
    }

    /** The frame over the photos (kept only, until the multi-fit editor draws it), or null. */
    public FrameBean.Frame getCurrentFrame() {
        return frame;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
    }

    private FrameBean.Frame frame;
}
