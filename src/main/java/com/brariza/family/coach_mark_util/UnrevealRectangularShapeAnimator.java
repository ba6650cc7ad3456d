/*
 * Shrinks the clear target rectangle from full size to its centre.
 */
package com.brariza.family.coach_mark_util;

public class UnrevealRectangularShapeAnimator extends ShapeAnimator {

    public UnrevealRectangularShapeAnimator() {
        super(1f, 0f);
    }
}
