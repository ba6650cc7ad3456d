/*
 * Slides a block out to one layer width to the right.
 */
package com.brariza.family.coach_mark_util;

public class SlideOutFromRightContentHolderAnimator extends ContentHolderAnimator {

    public SlideOutFromRightContentHolderAnimator() {
        super(true, false);
    }
}
