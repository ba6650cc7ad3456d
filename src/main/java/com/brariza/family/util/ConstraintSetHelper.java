/*
 * Collects constraints in one ConstraintSet across calls and applies them only in applyToLayout,
 * optionally with an automatic transition. Each layout method sizes its views to match their
 * constraints with weight 1, then connects their edges to the container or to each other.
 */
package com.brariza.family.util;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.transition.TransitionManager;

/**
 * Builds the constraints of the subscriber grid in a ConstraintLayout; every view laid out here
 * takes the size its constraints give it.
 */
public class ConstraintSetHelper {

    private final ConstraintSet set = new ConstraintSet();
    /**
     * The id callers use for the container; calls that pass it are mapped to the parent so the
     * constraint is valid.
     */
    private final int containerId;

    public ConstraintSetHelper(int containerId) {
        this.containerId = containerId;
    }

    // The container is the views' parent, which a ConstraintSet names PARENT_ID.
    private int target(int id) {
        return id == containerId ? ConstraintSet.PARENT_ID : id;
    }

    // Views share a row or column equally.
    private void fill(int viewId) {
        set.constrainWidth(viewId, ConstraintSet.MATCH_CONSTRAINT);
        set.constrainHeight(viewId, ConstraintSet.MATCH_CONSTRAINT);
        set.setHorizontalWeight(viewId, 1);
        set.setVerticalWeight(viewId, 1);
    }

    /**
     * Binds the view to all four container edges by combining the width, top and bottom helpers.
     */
    public void layoutViewFullScreen(int viewId) {
        layoutViewAllContainerWide(viewId, containerId);
        layoutViewWithTopBound(viewId, containerId);
        layoutViewWithBottomBound(viewId, containerId);
    }

    public void layoutViewAboveView(int aboveViewId, int belowViewId) {
        fill(aboveViewId);
        fill(belowViewId);
        // Linking the two views both ways chains them vertically, so with equal weights they share
        // the height once the outer edges are bound.
        set.connect(aboveViewId, ConstraintSet.BOTTOM, belowViewId, ConstraintSet.TOP);
        set.connect(belowViewId, ConstraintSet.TOP, aboveViewId, ConstraintSet.BOTTOM);
    }

    public void layoutViewWithTopBound(int viewId, int topViewId) {
        fill(viewId);
        set.connect(viewId, ConstraintSet.TOP, target(topViewId), ConstraintSet.TOP);
    }

    public void layoutViewWithBottomBound(int viewId, int bottomViewId) {
        fill(viewId);
        set.connect(viewId, ConstraintSet.BOTTOM, target(bottomViewId), ConstraintSet.BOTTOM);
    }

    public void layoutViewAllContainerWide(int viewId, int containerId) {
        fill(viewId);
        set.connect(viewId, ConstraintSet.LEFT, target(containerId), ConstraintSet.LEFT);
        set.connect(viewId, ConstraintSet.RIGHT, target(containerId), ConstraintSet.RIGHT);
    }

    public void layoutTwoViewsOccupyingAllRow(int leftViewId, int rightViewId) {
        fill(leftViewId);
        fill(rightViewId);
        // Uses PARENT_ID directly rather than containerId, so this row is bound to the layout's
        // own edges.
        set.connect(leftViewId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(leftViewId, ConstraintSet.RIGHT, rightViewId, ConstraintSet.LEFT);
        set.connect(rightViewId, ConstraintSet.LEFT, leftViewId, ConstraintSet.RIGHT);
        set.connect(rightViewId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
    }

    public void applyToLayout(ConstraintLayout layout, boolean animated) {
        if (animated) {
            // Must come before applyTo, so the transition records the layout as it was before the
            // new constraints.
            TransitionManager.beginDelayedTransition(layout);
        }
        set.applyTo(layout);
    }
}
