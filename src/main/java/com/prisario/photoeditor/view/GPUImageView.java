package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * GPUImage's preview view (OpenGL), under the editor's name.
 */
public class GPUImageView extends jp.co.cyberagent.android.gpuimage.GPUImageView {

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
