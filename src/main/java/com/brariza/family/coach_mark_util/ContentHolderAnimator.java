package com.brariza.family.coach_mark_util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Shows or hides a block: a fade (alpha) or a slide from/to the right edge (translationX).
 */
public abstract class ContentHolderAnimator {

    static final long DURATION = 300;

    private final boolean slide;
    private final boolean in;

    ContentHolderAnimator(boolean slide, boolean in) {
        this.slide = slide;
        this.in = in;
    }

    Animator getAnimator(View view) {
        // Hidden: transparent, or shifted right by the width of the layer.
        float hidden = slide ? ((View) view.getParent()).getWidth() : 0f;
        float shown = slide ? 0f : 1f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, slide ? View.TRANSLATION_X : View.ALPHA,
                in ? hidden : shown, in ? shown : hidden);
        animator.setDuration(DURATION);
        return animator;
    }
}
