package com.gallania.android.app.ui.wheel;

import android.animation.Animator;

/**
 * Animator listener for callers that only care about the end of an animation. The other callbacks
 * do nothing.
 */
public abstract class BaseAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public abstract void onAnimationEnd(Animator animation);

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
