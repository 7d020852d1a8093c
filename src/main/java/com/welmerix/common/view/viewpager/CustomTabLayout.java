package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling strip of tab views. The tabs are plain views (inflated by
 * {@link CustomTabMediator} from a layout id); the selected tab has
 * {@link View#setSelected(boolean) selected} state, so its layout shows the selection with state
 * selectors. Clicking a tab reports it to the {@link OnTabClickListener} and the selected tab is
 * scrolled into the middle of the strip when there is room to scroll.
 */
public class CustomTabLayout extends HorizontalScrollView {

    /**
     * Told when a tab is clicked.
     */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final LinearLayout tabStrip;
    private int tabSpace;
    private int selectedPosition = -1;
    private OnTabClickListener onTabClickListener;

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = tabStrip.indexOfChild(v);
            if (position >= 0 && onTabClickListener != null) {
                onTabClickListener.onTabClick(position);
            }
        }
    };

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the spacing of the tabs, in pixels.
     *
     * @param tabSpace   space between two neighbouring tabs
     * @param startSpace space before the first tab
     * @param endSpace   space after the last tab
     */
    public void setTabSpace(int tabSpace, int startSpace, int endSpace) {
        this.tabSpace = tabSpace;
        tabStrip.setPaddingRelative(startSpace, 0, endSpace, 0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            applySpace(tabStrip.getChildAt(i), i);
        }
        tabStrip.requestLayout();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    /**
     * The strip the tabs are added to; use it as the parent when inflating a tab view.
     */
    public ViewGroup getTabContainer() {
        return tabStrip;
    }

    public void addTab(View tab) {
        ViewGroup.LayoutParams params = tab.getLayoutParams();
        LinearLayout.LayoutParams lp;
        if (params instanceof LinearLayout.LayoutParams) {
            lp = (LinearLayout.LayoutParams) params;
        } else if (params != null) {
            lp = new LinearLayout.LayoutParams(params.width, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        tab.setOnClickListener(tabClickListener);
        int position = tabStrip.getChildCount();
        tabStrip.addView(tab, lp);
        applySpace(tab, position);
        tab.setSelected(position == selectedPosition);
    }

    public void removeAllTabs() {
        tabStrip.removeAllViews();
        selectedPosition = -1;
    }

    /**
     * Marks the tab at {@code position} selected (all others not) and scrolls it into view.
     */
    public void selectTab(int position) {
        selectedPosition = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        final View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        if (tab.getWidth() > 0 && getWidth() > 0) {
            smoothScrollTo(scrollXFor(tab), 0);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    if (tab.getParent() == tabStrip) {
                        scrollTo(scrollXFor(tab), 0);
                    }
                }
            });
        }
    }

    private int scrollXFor(View tab) {
        return tabStrip.getLeft() + tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
    }

    private void applySpace(View tab, int position) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
        lp.setMarginStart(position == 0 ? 0 : tabSpace);
        lp.setMarginEnd(0);
        tab.setLayoutParams(lp);
    }
}
