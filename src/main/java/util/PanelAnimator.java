package util;

import android.view.View;

/**
 * Switches between two panels that share a place: the shown one fades out, the other fades in.
 */
public class PanelAnimator {

    public static void toggle(final View a, final View b) {
        final View out = a.getVisibility() == View.VISIBLE ? a : b;
        final View in = out == a ? b : a;
        in.setAlpha(0f);
        in.setVisibility(View.VISIBLE);
        in.animate().alpha(1f).setDuration(200).start();
        out.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                out.setVisibility(View.GONE);
                out.setAlpha(1f);
            }
        }).start();
    }
}
