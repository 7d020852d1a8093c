package com.welmerix.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reports when the soft keyboard of an activity opens or closes. It watches the layout of the
 * activity's window: when the visible height of the window shrinks by more than a fifth of the
 * window's height, the keyboard is taken as shown; when it grows back, as hidden. The activity's
 * window must resize for the keyboard ({@code adjustResize}) or pan; either way the visible frame
 * changes.
 */
public class SoftKeyBoardListener {

    /**
     * Callbacks for one activity.
     */
    public interface KeyBoardListener {
        /**
         * @param keyBoardHeight height of the keyboard that was just hidden, in pixels
         */
        void keyBoardHide(int keyBoardHeight);

        /**
         * @param keyBoardHeight height of the keyboard now shown, in pixels
         */
        void keyBoardShow(int keyBoardHeight);
    }

    private static final Map<Activity, SoftKeyBoardListener> LISTENERS = new WeakHashMap<>();

    private final View rootView;
    private final KeyBoardListener listener;
    private final Rect visibleFrame = new Rect();
    private int visibleHeight;
    private int keyboardHeight;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            rootView.getWindowVisibleDisplayFrame(visibleFrame);
            int height = visibleFrame.height();
            if (visibleHeight == 0) {
                visibleHeight = height;
                return;
            }
            if (height == visibleHeight) {
                return;
            }
            int threshold = rootView.getHeight() / 5;
            if (visibleHeight - height > threshold) {
                keyboardHeight = visibleHeight - height;
                visibleHeight = height;
                listener.keyBoardShow(keyboardHeight);
            } else if (height - visibleHeight > threshold) {
                int hidden = keyboardHeight > 0 ? keyboardHeight : height - visibleHeight;
                keyboardHeight = 0;
                visibleHeight = height;
                listener.keyBoardHide(hidden);
            } else {
                visibleHeight = height;
            }
        }
    };

    private SoftKeyBoardListener(Activity activity, KeyBoardListener listener) {
        this.rootView = activity.getWindow().getDecorView();
        this.listener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Starts reporting the keyboard of {@code activity} to {@code listener}, replacing a listener
     * registered before for the same activity.
     */
    public static void register(Activity activity, KeyBoardListener listener) {
        unregister(activity);
        LISTENERS.put(activity, new SoftKeyBoardListener(activity, listener));
    }

    /**
     * Stops reporting for {@code activity}.
     */
    public static void unregister(Activity activity) {
        SoftKeyBoardListener old = LISTENERS.remove(activity);
        if (old != null) {
            old.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(old.layoutListener);
        }
    }
}
