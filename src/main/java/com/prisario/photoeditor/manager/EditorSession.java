package com.prisario.photoeditor.manager;

import com.prisario.photoeditor.manager.params.PhotoSelectParams;

/**
 * State of the current editing session: the request the photo picker was last opened with, so the
 * editor started after the pick can still see what was chosen before it (for example the collage
 * layout). The app clears it when it comes back to the foreground.
 */
public class EditorSession {
    private PhotoSelectParams selectParams;

    public PhotoSelectParams getSelectParams() {
        return selectParams;
    }

    public void setSelectParams(PhotoSelectParams selectParams) {
        this.selectParams = selectParams;
    }

    public void clearData() {
        selectParams = null;
    }
}
