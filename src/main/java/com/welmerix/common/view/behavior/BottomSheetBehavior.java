package com.welmerix.common.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Bottom-sheet behaviour for a sheet that holds a ViewPager of scrolling pages. Material's
 * behaviour (which this one extends for the dragging and states) picks the list that scrolls
 * together with the sheet once, at layout, as the first nested-scrolling view it finds, which in
 * a pager is the list of the first page. After the page changes, {@link #updateScrollingChild}
 * points it at the list of the page that is shown.
 * <p>
 * Use it in XML as {@code app:layout_behavior="com.welmerix.common.view.behavior.BottomSheetBehavior"}.
 */
public class BottomSheetBehavior<V extends View> extends com.google.android.material.bottomsheet.BottomSheetBehavior<V> {
    private WeakReference<View> scrollingChildRef;

    public BottomSheetBehavior() {
        super();
    }

    public BottomSheetBehavior(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The behaviour of a view that is a child of a CoordinatorLayout and uses this behaviour.
     *
     * @throws IllegalArgumentException if the view has no such behaviour
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with " + BottomSheetBehavior.class.getName());
        }
        return (BottomSheetBehavior<V>) behavior;
    }

    /**
     * Makes the sheet scroll together with the list shown inside {@code container}: for a
     * ViewPager the list of its current page, otherwise the first nested-scrolling view in it.
     * Runs after the next layout pass, when a page change has settled.
     */
    public void updateScrollingChild(final View container) {
        container.post(new Runnable() {
            @Override
            public void run() {
                View shown = container instanceof ViewPager ? currentPage((ViewPager) container) : container;
                View scrollingChild = shown == null ? null : findNestedScrollingChild(shown);
                if (scrollingChild != null) {
                    scrollingChildRef = new WeakReference<>(scrollingChild);
                    setNestedScrollingChild(scrollingChild);
                }
            }
        });
    }

    /**
     * Material's layout pass picks the first list again; the list chosen by
     * {@link #updateScrollingChild} is put back while it is still inside the sheet.
     */
    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        View chosen = scrollingChildRef == null ? null : scrollingChildRef.get();
        if (chosen != null && isDescendant(child, chosen)) {
            setNestedScrollingChild(chosen);
        }
        return handled;
    }

    private static boolean isDescendant(View ancestor, View view) {
        Object parent = view.getParent();
        while (parent instanceof View) {
            if (parent == ancestor) {
                return true;
            }
            parent = ((View) parent).getParent();
        }
        return false;
    }

    /**
     * The page view that sits in the pager's viewport.
     */
    private static View currentPage(ViewPager pager) {
        int viewportLeft = pager.getScrollX() + pager.getPaddingLeft();
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE || ((ViewPager.LayoutParams) child.getLayoutParams()).isDecor) {
                continue;
            }
            int distance = Math.abs(child.getLeft() - viewportLeft);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    private static View findNestedScrollingChild(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findNestedScrollingChild(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Material 1.4.0 keeps the scrolling child in a package-private field that only its own
     * layout pass sets; there is no public setter, so the field is set here directly.
     */
    private void setNestedScrollingChild(View child) {
        try {
            Field field = com.google.android.material.bottomsheet.BottomSheetBehavior.class
                    .getDeclaredField("nestedScrollingChildRef");
            field.setAccessible(true);
            field.set(this, new WeakReference<>(child));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("material BottomSheetBehavior has no nestedScrollingChildRef", e);
        }
    }
}
