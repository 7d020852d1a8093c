package com.prisario.view.select;

import android.view.View;

/**
 * Told by {@link SelectGroupHelper} each time a view of its group becomes selected or stops being
 * selected.
 */
public interface GroupSelectListener {

    void onSelectChanged(View group, boolean select);
}
