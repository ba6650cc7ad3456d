/*
 * Slides a block in from one layer width to the right.
 */
package com.brariza.family.coach_mark_util;

public class SlideInFromRightContentHolderAnimator extends ContentHolderAnimator {

    public SlideInFromRightContentHolderAnimator() {
        super(true, true);
    }
}
