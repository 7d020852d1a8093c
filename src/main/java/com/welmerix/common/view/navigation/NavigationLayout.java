package com.welmerix.common.view.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import navigation.OnNavigationClickListener;

/**
 * A bar of navigation items laid out in a row. Each child is an item: clicking it reports the
 * child's index to the {@link OnNavigationClickListener}; the child's tag (an Integer) tells the
 * screen which action the item stands for, so the order of the items can differ from the
 * actions' numbering. A numeric {@code android:tag} given in XML is turned into an Integer when
 * the child is added.
 * <p>
 * {@link #selectItem(int)} marks one item as selected ({@link View#setSelected}); clicking does
 * not select by itself, the listener decides.
 */
public class NavigationLayout extends LinearLayout {
    private OnNavigationClickListener onNavigationClickListener;
    private int selectedIndex = -1;

    private final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = indexOfChild(v);
            if (index >= 0 && onNavigationClickListener != null) {
                onNavigationClickListener.onNavigationClick(index);
            }
        }
    };

    public NavigationLayout(Context context) {
        this(context, null);
    }

    public NavigationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnNavigationClickListener(OnNavigationClickListener listener) {
        this.onNavigationClickListener = listener;
    }

    /**
     * Marks the child at {@code index} as the selected item and all others as not selected.
     */
    public void selectItem(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    /**
     * Index of the item last passed to {@link #selectItem(int)}, or -1.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        Object tag = child.getTag();
        if (tag instanceof String) {
            try {
                child.setTag(Integer.valueOf(((String) tag).trim()));
            } catch (NumberFormatException ignored) {
                // a non-numeric tag is left as it is
            }
        }
        child.setOnClickListener(itemClickListener);
        if (selectedIndex >= 0) {
            child.setSelected(indexOfChild(child) == selectedIndex);
        }
    }
}
