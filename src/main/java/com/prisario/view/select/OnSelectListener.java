package com.prisario.view.select;

import android.view.View;

/**
 * Asked by {@link SelectGroupHelper} when a view of its group is clicked.
 */
public interface OnSelectListener {

    /**
     * @param group    the clicked view
     * @param position its index in the group
     * @return true to make it the selected view of the group, false to leave the selection as it is
     */
    boolean onSelect(View group, int position);
}
