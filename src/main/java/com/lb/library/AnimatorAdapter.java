package com.lb.library;

import android.animation.Animator;

/**
 * An {@link Animator.AnimatorListener} with empty methods, to override only the ones needed.
 */
public class AnimatorAdapter implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
