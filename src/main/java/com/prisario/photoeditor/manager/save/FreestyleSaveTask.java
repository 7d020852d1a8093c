package com.prisario.photoeditor.manager.save;

import com.prisario.photoeditor.manager.BitmapProvider;

/**
 * Saves the freestyle collage as rendered by the editor's provider.
 */
public class FreestyleSaveTask extends SaveTask {

    public FreestyleSaveTask(BitmapProvider provider, SaveParams saveParams, String mimeType) {
        super(provider, saveParams, mimeType);
    }
}
