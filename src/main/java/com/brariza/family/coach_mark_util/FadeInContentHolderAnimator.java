/*
 * Fades a block from transparent to opaque.
 */
package com.brariza.family.coach_mark_util;

public class FadeInContentHolderAnimator extends ContentHolderAnimator {

    public FadeInContentHolderAnimator() {
        super(false, true);
    }
}
