package com.prisario.view.select;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a group of views behave as single choice: a tap is reported to the
 * {@link OnSelectListener}; unless it handles the tap, the tapped view becomes the selected one.
 */
public class SelectGroupHelper {
    private final GroupSelectListener groupSelectListener;
    private final List<View> views = new ArrayList<>();
    private OnSelectListener onSelectListener;

    public SelectGroupHelper(GroupSelectListener groupSelectListener) {
        this.groupSelectListener = groupSelectListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setViews(List<View> list) {
        views.clear();
        views.addAll(list);
        for (final View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(views.indexOf(v));
                }
            });
        }
    }

    private void select(int position) {
        if (onSelectListener != null && onSelectListener.onSelect(views.get(position), position)) {
            return;
        }
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view.isSelected() != (i == position)) {
                view.setSelected(i == position);
                groupSelectListener.onSelectChanged(view, i == position);
            }
        }
    }
}
