/*
 * Grows the clear target rectangle from its centre to full size.
 */
package com.brariza.family.coach_mark_util;

public class RevealRectangularShapeAnimator extends ShapeAnimator {

    public RevealRectangularShapeAnimator() {
        super(0f, 1f);
    }
}
