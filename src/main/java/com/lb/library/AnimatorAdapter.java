package com.lb.library;

import android.animation.Animator;

/**
 * An {@link Animator.AnimatorListener} whose callbacks do nothing; subclasses override the ones
 * they need.
 */
public abstract class AnimatorAdapter implements Animator.AnimatorListener {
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
