/*
 * Fades a block from opaque to transparent.
 */
package com.brariza.family.coach_mark_util;

public class FadeOutContentHolderAnimator extends ContentHolderAnimator {

    public FadeOutContentHolderAnimator() {
        super(false, false);
    }
}
