package com.prisario.photoeditor.adapter;

import java.util.List;

/**
 * The host of {@link PhotoSelectAdapter} (the picker's tray of selected photos): it owns the list of selected
 * photos and is told when a photo's action (remove) view is tapped.
 */
public interface PhotoSelectListener {
    /** The selected photos, in order; the adapter shows this very list. */
    List getPhotos();

    /** The action view of the tray item at this adapter position was tapped (may be RecyclerView.NO_POSITION). */
    void onPhotoClick(int position);
}
