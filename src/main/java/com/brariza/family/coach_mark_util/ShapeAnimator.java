/*
 * Wraps a ValueAnimator that steps HintCase's shape fraction from one fixed value to another, over
 * the same duration as the block animators. Each update stores the value and redraws the layer, so
 * the hole animates together with the blocks.
 */
package com.brariza.family.coach_mark_util;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * Grows or shrinks the clear rectangle around the target, from or to its centre.
 */
public abstract class ShapeAnimator {

    private final float from;
    private final float to;

    ShapeAnimator(float from, float to) {
        this.from = from;
        this.to = to;
    }

    Animator getAnimator(final HintCase hintCase) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ContentHolderAnimator.DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                hintCase.setShapeFraction((Float) animation.getAnimatedValue());
            }
        });
        return animator;
    }
}
