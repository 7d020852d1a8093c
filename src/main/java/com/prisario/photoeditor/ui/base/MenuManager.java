package com.prisario.photoeditor.ui.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows one bottom menu at a time in its container of the activity, slides it in and out, and
 * routes back presses to it.
 */
public class MenuManager {
    private static final long ANIMATION_DURATION = 200L;

    private final Activity activity;
    private final MenuListener listener;
    private BaseMenu currentMenu;

    private static final View.OnTouchListener CONSUME_TOUCH = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    public MenuManager(Activity activity, MenuListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * True when the given menu (which may be null) is the one shown.
     */
    public boolean isCurrent(BaseMenu menu) {
        return menu != null && menu == currentMenu;
    }

    /**
     * True when any menu is shown.
     */
    public boolean isShowing() {
        return currentMenu != null;
    }

    public boolean isShowingHalf() {
        return currentMenu != null && currentMenu.isShowHalf();
    }

    public BaseMenu getCurrentMenu() {
        return currentMenu;
    }

    public int getMenuHeight(BaseMenu menu, boolean half) {
        return half ? menu.getHalfHeight() : menu.getHeight();
    }

    /**
     * Shows the menu, replacing the one shown before. Showing the current menu again re-applies
     * its height (it may have switched between half and full) and calls its show() again.
     */
    public void showMenu(BaseMenu menu) {
        if (menu == null) {
            return;
        }
        boolean again = menu == currentMenu;
        if (!again && currentMenu != null) {
            BaseMenu old = currentMenu;
            currentMenu = null;
            old.hide();
            removeMenuView(old, false);
        }
        ViewGroup container = activity.findViewById(menu.getContainerViewId());
        View view = menu.getView();
        int height = getMenuHeight(menu, menu.isShowHalf());
        view.animate().cancel();
        if (view.getParent() != container) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, createLayoutParams(container, height));
        } else {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.setLayoutParams(params);
        }
        container.setBackgroundColor(menu.containerBgColor());
        container.setOnTouchListener(menu.isConsumeEvent() ? CONSUME_TOUCH : null);
        container.setVisibility(View.VISIBLE);
        if (!again && menu.isAnimation()) {
            view.setTranslationY(height > 0 ? height : activity.getWindow().getDecorView().getHeight());
            view.animate().translationY(0).setDuration(ANIMATION_DURATION).start();
        } else {
            view.setTranslationY(0);
        }
        currentMenu = menu;
        menu.show();
        if (listener != null) {
            listener.onMenuShow(menu);
        }
    }

    /**
     * Hides the current menu, if any.
     */
    public void dismiss() {
        if (currentMenu == null) {
            return;
        }
        BaseMenu menu = currentMenu;
        currentMenu = null;
        menu.hide();
        removeMenuView(menu, menu.isAnimation());
        if (listener != null) {
            listener.onMenuHide(menu);
        }
    }

    /**
     * Gives the back press to the current menu; a menu that does not handle it is dismissed.
     * Returns false only when no menu is shown.
     */
    public boolean handleBack() {
        if (currentMenu == null) {
            return false;
        }
        if (!currentMenu.onBackPressed()) {
            dismiss();
        }
        return true;
    }

    private ViewGroup.LayoutParams createLayoutParams(ViewGroup container, int height) {
        if (container instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM);
        }
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    private void removeMenuView(final BaseMenu menu, boolean animate) {
        final View view = menu.getView();
        if (!(view.getParent() instanceof ViewGroup)) {
            return;
        }
        if (animate && view.getHeight() > 0) {
            view.animate().cancel();
            view.animate().translationY(view.getHeight()).setDuration(ANIMATION_DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // The menu may have been shown again while it slid out.
                            if (menu != currentMenu) {
                                detach(view);
                            }
                        }
                    }).start();
        } else {
            detach(view);
        }
    }

    private void detach(View view) {
        if (!(view.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) view.getParent();
        container.removeView(view);
        view.setTranslationY(0);
        if (container.getChildCount() == 0) {
            container.setVisibility(View.GONE);
            container.setOnTouchListener(null);
        }
    }
}
