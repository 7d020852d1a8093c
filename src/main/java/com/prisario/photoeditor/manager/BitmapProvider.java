package com.prisario.photoeditor.manager;

import android.graphics.Bitmap;

/**
 * Renders an editor's result picture for saving. Called on a worker thread.
 */
public interface BitmapProvider {
    Bitmap renderBitmap();
}
