package util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Swaps two panels that share a place: the one shown fades out and the hidden one fades in.
 */
public class PanelAnimator {
    private static final long DURATION = 200;

    /**
     * If {@code a} is shown, {@code b} takes its place; otherwise {@code a} takes the place of
     * {@code b}.
     */
    public static void toggle(View a, View b) {
        if (a.getVisibility() == View.VISIBLE) {
            swap(a, b);
        } else {
            swap(b, a);
        }
    }

    private static void swap(final View out, View in) {
        out.animate().cancel();
        in.animate().cancel();
        out.animate().alpha(0f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                out.animate().setListener(null);
                out.setVisibility(View.GONE);
                out.setAlpha(1f);
            }
        }).start();
        in.setAlpha(0f);
        in.setVisibility(View.VISIBLE);
        in.animate().alpha(1f).setDuration(DURATION).setListener(null).start();
    }
}
