package com.prisario.view.select;

import android.view.View;

/**
 * Told when a view of a {@link SelectGroupHelper} group becomes selected or unselected.
 */
public interface GroupSelectListener {
    void onSelectChanged(View group, boolean select);
}
