package com.prisario.photoeditor.activity;

import com.prisario.collagemaker.R;

import java.util.Collections;
import java.util.List;

/**
 * Mosaic screen. Nothing opens it yet (the editors use the mosaic tool inside the photo editor);
 * it exists for the screens that tell editors apart.
 */
public class MosaicActivity extends EditorScreenActivity {

    @Override
    protected boolean hasParams() {
        return true;
    }

    @Override
    protected int getScreenTitle() {
        return R.string.feature_mosaic;
    }

    @Override
    protected List<String> getImages() {
        return Collections.emptyList();
    }
}
