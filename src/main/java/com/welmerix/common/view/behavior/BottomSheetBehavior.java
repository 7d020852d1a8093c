package com.welmerix.common.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * A bottom sheet whose content is a pager: the sheet scrolls with the list of the page shown, not
 * with the first page's (the material sheet takes the first scrolling view it finds).
 */
public class BottomSheetBehavior<V extends View> extends com.google.android.material.bottomsheet.BottomSheetBehavior<V> {

    public BottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The behaviour of a sheet view. */
    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        return (BottomSheetBehavior<V>) ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior();
    }

    /**
     * The pager's shown page takes the sheet's scrolling: the other pages stop nested scrolling
     * and the sheet lays out again to find it.
     */
    public void updateScrollingChild(ViewPager pager) {
        int left = pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ViewPager.LayoutParams params = (ViewPager.LayoutParams) page.getLayoutParams();
            setNestedScrolling(page, !params.isDecor && page.getLeft() == left);
        }
        pager.requestLayout();
    }

    private static void setNestedScrolling(View view, boolean enabled) {
        ViewCompat.setNestedScrollingEnabled(view, enabled);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setNestedScrolling(((ViewGroup) view).getChildAt(i), enabled);
            }
        }
    }
}
