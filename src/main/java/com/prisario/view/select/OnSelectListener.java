package com.prisario.view.select;

import android.view.View;

/**
 * Told which view of a {@link SelectGroupHelper} group was tapped; returns true when the tap is
 * handled and the view is not to stay selected.
 */
public interface OnSelectListener {
    boolean onSelect(View group, int position);
}
