/*
 * Lays a full-size RelativeLayout over the decor view. It paints the background color everywhere
 * except a rectangle around the target, and hosts the hint bubble and button blocks as its
 * children. Setters only record settings and blocks; show attaches the blocks and the layer. The
 * layer's first layout computes the hole, places the hint and starts every show animator together.
 * close, reached by touching the layer or a closing button, cancels that set, runs the hide
 * animators and removes the layer; shapeFraction is written by the shape animators and read by
 * onDraw.
 */
package com.brariza.family.coach_mark_util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A coach mark: a layer over the whole window that dims everything but the target, with a hint
 * bubble beside the target and extra buttons.
 */
public class HintCase {

    private final ViewGroup parent;
    private final Layer layer;
    /**
     * Target bounds grown by targetMargin on each side, in layer coordinates; stays empty when no
     * target is set.
     */
    private final Rect hole = new Rect();
    private View target;
    private int targetMargin;
    private boolean targetClickable;
    private int backgroundColor;
    private boolean closeOnTouch = true;
    private ShapeAnimator showShape;
    private ShapeAnimator hideShape;
    /**
     * 1 draws the hole at full size and 0 collapses it to its centre; with no show shape it stays
     * 1.
     */
    private float shapeFraction = 1f;
    private CustomHintContentHolder hint;
    // Blocks in the layer with their show and hide animators (null: none).
    private final List<View> blocks = new ArrayList<>();
    private final List<ContentHolderAnimator> showAnimators = new ArrayList<>();
    private final List<ContentHolderAnimator> hideAnimators = new ArrayList<>();
    private AnimatorSet showing;
    /**
     * Set once by close and never cleared, so a HintCase closes only once.
     */
    private boolean closing;

    public HintCase(View decorView) {
        parent = (ViewGroup) decorView;
        layer = new Layer(decorView.getContext());
    }

    public HintCase setTarget(View target, int marginDimenId) {
        this.target = target;
        // Each setTarget overload leaves the other's setting alone, so both can be combined for
        // the same view.
        targetMargin = parent.getResources().getDimensionPixelSize(marginDimenId);
        return this;
    }

    public HintCase setTarget(View target, boolean targetClickable) {
        this.target = target;
        this.targetClickable = targetClickable;
        return this;
    }

    public HintCase setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public HintCase setBackgroundColorByResourceId(int colorId) {
        backgroundColor = parent.getResources().getColor(colorId);
        return this;
    }

    public HintCase setShapeAnimators(ShapeAnimator showAnimator, ShapeAnimator hideAnimator) {
        showShape = showAnimator;
        hideShape = hideAnimator;
        return this;
    }

    public HintCase setHintBlock(CustomHintContentHolder holder, ContentHolderAnimator showAnimator) {
        return setHintBlock(holder, showAnimator, null);
    }

    public HintCase setHintBlock(CustomHintContentHolder holder, ContentHolderAnimator showAnimator,
                                 ContentHolderAnimator hideAnimator) {
        hint = holder;
        addBlock(holder.view, showAnimator, hideAnimator);
        return this;
    }

    public HintCase setExtraBlock(SimpleButtonContentHolder holder) {
        return setExtraBlock(holder, null, null);
    }

    public HintCase setExtraBlock(final SimpleButtonContentHolder holder, ContentHolderAnimator showAnimator,
                                  ContentHolderAnimator hideAnimator) {
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during the hide animation are ignored, so close and the listener run
                // once.
                if (closing) {
                    return;
                }
                // Close starts before the listener runs, so the listener sees the hide already
                // underway.
                if (holder.closeOnClick) {
                    close();
                }
                if (holder.listener != null) {
                    holder.listener.onClick();
                }
            }
        });
        addBlock(holder.button, showAnimator, hideAnimator);
        return this;
    }

    public HintCase setCloseOnTouchView(boolean closeOnTouch) {
        this.closeOnTouch = closeOnTouch;
        return this;
    }

    public void show() {
        for (View block : blocks) {
            // Blocks are added in the order they were set, so later ones draw over earlier ones.
            layer.addView(block);
        }
        // Attaching the layer leads to its first layout, where onLayout starts the show animation.
        parent.addView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void setShapeFraction(float fraction) {
        shapeFraction = fraction;
        layer.invalidate();
    }

    private void addBlock(View view, ContentHolderAnimator showAnimator, ContentHolderAnimator hideAnimator) {
        blocks.add(view);
        showAnimators.add(showAnimator);
        hideAnimators.add(hideAnimator);
    }

    // Runs the show animators; called once the layer has been laid out.
    private void animateIn() {
        List<Animator> animators = new ArrayList<>();
        if (showShape != null) {
            animators.add(showShape.getAnimator(this));
        }
        for (int i = 0; i < blocks.size(); i++) {
            if (showAnimators.get(i) != null) {
                animators.add(showAnimators.get(i).getAnimator(blocks.get(i)));
            }
        }
        showing = new AnimatorSet();
        showing.playTogether(animators);
        showing.start();
    }

    // Runs the hide animators, then removes the layer.
    private void close() {
        if (closing) {
            return;
        }
        closing = true;
        if (showing != null) {
            // Hide animators start from their own fixed values, not from where the cancelled show
            // stopped.
            showing.cancel();
        }
        List<Animator> animators = new ArrayList<>();
        if (hideShape != null) {
            animators.add(hideShape.getAnimator(this));
        }
        for (int i = 0; i < blocks.size(); i++) {
            if (hideAnimators.get(i) != null) {
                animators.add(hideAnimators.get(i).getAnimator(blocks.get(i)));
            } else {
                // Blocks with no hide animator vanish at once.
                blocks.get(i).setVisibility(View.INVISIBLE);
            }
        }
        // With no hide shape and no hide animators, the layer is removed immediately.
        if (animators.isEmpty()) {
            parent.removeView(layer);
            return;
        }
        AnimatorSet hiding = new AnimatorSet();
        hiding.playTogether(animators);
        hiding.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(layer);
            }
        });
        hiding.start();
    }

    private class Layer extends RelativeLayout {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private boolean laidOut;

        Layer(Context context) {
            super(context);
            // ViewGroups skip onDraw by default; this turns it on so the dim layer paints.
            setWillNotDraw(false);
            // Even-odd filling leaves points inside both rectangles unpainted, which makes the
            // inner one a hole.
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            if (target != null) {
                int[] at = new int[2];
                int[] origin = new int[2];
                target.getLocationInWindow(at);
                getLocationInWindow(origin);
                // Subtracting the layer's window position gives the target's offset inside the
                // layer. Example: a target at (100, 300), a layer at (0, 75) and margin 8 give
                // left 92 and top 217.
                int left = at[0] - origin[0] - targetMargin;
                int top = at[1] - origin[1] - targetMargin;
                hole.set(left, top, left + target.getWidth() + 2 * targetMargin,
                        top + target.getHeight() + 2 * targetMargin);
            }
            if (hint != null) {
                hint.place(hole, getWidth(), getHeight());
            }
            // onLayout runs on every relayout; this starts the show only on the first one, and not
            // once closing has begun.
            if (!laidOut && !closing) {
                laidOut = true;
                animateIn();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The whole layer minus the (animated) target rectangle.
            float dx = hole.width() * (1f - shapeFraction) / 2f;
            // Example: a 200 by 100 hole at fraction 0.5 is inset by 50 and 25, leaving a 100 by
            // 50 hole.
            float dy = hole.height() * (1f - shapeFraction) / 2f;
            path.reset();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRect(hole.left + dx, hole.top + dy, hole.right - dx, hole.bottom - dy, Path.Direction.CW);
            paint.setColor(backgroundColor);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Returning false lets the decor view hand the touch to the target below.
            if (targetClickable && event.getActionMasked() == MotionEvent.ACTION_DOWN
                    && hole.contains((int) event.getX(), (int) event.getY())) {
                // Only the down event is checked; once the layer declines it, the rest of that
                // gesture skips the layer too.
                return false;
            }
            return super.dispatchTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            // Reached for touches that no block consumed. Down and up both call close, and the
            // second call returns early.
            if (closeOnTouch && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)) {
                close();
            }
            // Consuming every touch keeps the views under the layer from getting it.
            return true;
        }
    }
}
