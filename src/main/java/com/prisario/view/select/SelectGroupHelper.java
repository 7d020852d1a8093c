package com.prisario.view.select;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a list of views behave as a single-choice group: clicking a view asks the
 * {@link OnSelectListener} and, if it agrees, that view becomes the only selected one
 * ({@link View#setSelected}). Every change of a view's selected state is reported to the
 * {@link GroupSelectListener}.
 */
public class SelectGroupHelper implements View.OnClickListener {
    private final GroupSelectListener groupSelectListener;
    private final List<View> views = new ArrayList<>();
    private OnSelectListener onSelectListener;

    public SelectGroupHelper(GroupSelectListener groupSelectListener) {
        this.groupSelectListener = groupSelectListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Replaces the group. The views' order gives the positions passed to the listener; each view
     * gets this helper as its click listener. The new views keep their current selected state.
     */
    public void setViews(List<View> views) {
        for (View view : this.views) {
            view.setOnClickListener(null);
        }
        this.views.clear();
        if (views != null) {
            this.views.addAll(views);
        }
        for (View view : this.views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Selects the view at {@code position} and deselects the others, without asking the
     * {@link OnSelectListener}. A position outside the group clears the selection.
     */
    private void select(int position) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            boolean select = i == position;
            if (view.isSelected() != select) {
                view.setSelected(select);
                if (groupSelectListener != null) {
                    groupSelectListener.onSelectChanged(view, select);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int position = views.indexOf(v);
        if (position < 0) {
            return;
        }
        if (onSelectListener == null || onSelectListener.onSelect(v, position)) {
            select(position);
        }
    }
}
