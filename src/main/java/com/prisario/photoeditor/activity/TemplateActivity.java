package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.params.PosterParams;

import java.util.Collections;
import java.util.List;

import download.DownloadConfig;

/**
 * Poster template screen, opened with {@link PosterParams} (the template chosen on the home
 * screen, if any) and where it was opened from.
 */
public class TemplateActivity extends EditorScreenActivity {
    /** Intent extra: where the screen was opened from (-1 the home screen's button). */
    public static final String EXTRA_FROM = "key_from";

    /** Opens the screen for a result with the given params. */
    public static void openActivity(Activity activity, int requestCode, PosterParams params) {
        openActivity(activity, -1, requestCode, params);
    }

    /** Opens the screen for a result, telling it where it was opened from. */
    public static void openActivity(Activity activity, int from, int requestCode, PosterParams params) {
        Intent intent = new Intent(activity, TemplateActivity.class);
        intent.putExtra(PosterParams.EXTRA_PARAMS, params);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivityForResult(intent, requestCode);
    }

    public PosterParams getEditorParams() {
        return getIntent().getParcelableExtra(PosterParams.EXTRA_PARAMS);
    }

    @Override
    protected boolean hasParams() {
        return getEditorParams() != null;
    }

    @Override
    protected int getScreenTitle() {
        return R.string.feature_template;
    }

    @Override
    protected List<String> getImages() {
        TemplateBean.Template template = getEditorParams().getTemplate();
        return template == null ? Collections.<String>emptyList()
                : Collections.singletonList(DownloadConfig.BASE_URL + template.getPreview());
    }
}
