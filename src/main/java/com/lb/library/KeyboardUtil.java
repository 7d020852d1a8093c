package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public class KeyboardUtil {

    public static void showKeyboard(final View view, Activity activity) {
        if (view == null || activity == null) {
            return;
        }
        boolean focused = view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // A view inside a hidden parent can't take focus yet (the freestyle text overlay shows once the keyboard
        // is up), so the keyboard is then shown for the window and the view takes focus once it is shown.
        if (!focused || !imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        if (!focused) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (view.isShown()) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        view.requestFocus();
                    }
                }
            });
        }
    }

    public static void hideKeyboard(View view, Activity activity) {
        if (activity == null) {
            return;
        }
        View target = view != null ? view : activity.getCurrentFocus();
        if (target == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
}
