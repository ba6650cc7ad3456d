/*
 * Builds a TextView whose background is a Bubble drawable, with sizes and colors turned into
 * pixels by the Builder. The constructor pads the text for the border and for an arrow on both the
 * top and bottom edges. HintCase adds the view to its layer and, after each layout, calls place
 * with the hole rectangle and the layer size. place positions the measured view, tells the bubble
 * which edge carries the arrow and where, and invalidates it so draw rebuilds its outline.
 */
package com.brariza.family.coach_mark_util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The hint block: a text bubble with a border and an arrow pointing at the target.
 */
public class CustomHintContentHolder {

    final TextView view;
    private final Bubble bubble;
    /**
     * Pixel margins in left, top, right, bottom order. Left and right also go into the layout
     * params, and place uses all four to keep the bubble off the layer edges and off the target.
     */
    private final int[] margins;

    private CustomHintContentHolder(Builder builder) {
        margins = builder.margins;
        bubble = new Bubble(builder);
        view = new TextView(builder.context);
        view.setText(builder.text);
        if (builder.styleId != 0) {
            // Zero means no style was set, so the default text appearance stays.
            view.setTextAppearance(builder.context, builder.styleId);
        }
        view.setBackground(bubble);
        // Room for the arrow on both sides: it is drawn on the one facing the target.
        int[] p = builder.padding;
        int b = builder.border;
        // Example: padding 8, border 2 and arrow height 10 give 10 on the sides and 20 at the top
        // and bottom.
        view.setPadding(p[0] + b, p[1] + b + builder.arrowHeight, p[2] + b, p[3] + b + builder.arrowHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = margins[0];
        params.rightMargin = margins[2];
        view.setLayoutParams(params);
    }

    // Puts the bubble below the target if it fits there, otherwise above it.
    void place(Rect target, int width, int height) {
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        // Centres the bubble on the target, then clamps it twice. First the right edge is kept a
        // margin inside the layer, then the left margin wins when the bubble is too wide. Example:
        // width 1080, margins 16, w 400 and target centre 1000 give min(800, 664) = 664.
        int x = Math.max(margins[0], Math.min(target.centerX() - w / 2, width - margins[2] - w));
        boolean below = target.bottom + margins[1] + h + margins[3] <= height;
        // Above the target, the bubble ends one bottom margin over the target top, clamped at 0 on
        // a short layer.
        int y = below ? target.bottom + margins[1] : Math.max(0, target.top - margins[3] - h);
        bubble.arrowUp = below;
        // Measured from the bubble's left edge; Bubble.draw clamps it so the arrow stays on the
        // body.
        bubble.arrowX = target.centerX() - x;
        // HintCase calls place after RelativeLayout has laid out the children, so this overrides
        // the position the layout params gave.
        view.layout(x, y, x + w, y + h);
        // Needed because only the drawable's fields changed, not its bounds, so nothing else would
        // redraw it.
        bubble.invalidateSelf();
    }

    /**
     * Outlines a rectangle inset by half the border at the sides and by the arrow height at the
     * top and bottom, with an arrowWidth by arrowHeight triangle on one edge. The path is filled,
     * then stroked in the border color when border is positive.
     */
    private static class Bubble extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int color;
        private final int border;
        private final int borderColor;
        private final int arrowWidth;
        private final int arrowHeight;
        boolean arrowUp = true;
        int arrowX;

        Bubble(Builder builder) {
            color = builder.color;
            border = builder.border;
            borderColor = builder.borderColor;
            arrowWidth = builder.arrowWidth;
            arrowHeight = builder.arrowHeight;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect r = getBounds();
            // The stroke is centred on the path, so insetting by half its width keeps it inside
            // the bounds.
            float half = border / 2f;
            float left = r.left + half;
            float right = r.right - half;
            float top = r.top + arrowHeight;
            float bottom = r.bottom - arrowHeight;
            float aw = arrowWidth / 2f;
            // Keeps the arrow base on the body, between left + aw and right - aw.
            float ax = Math.max(left + aw, Math.min(r.left + arrowX, right - aw));
            path.reset();
            path.moveTo(left, top);
            if (arrowUp) {
                path.lineTo(ax - aw, top);
                path.lineTo(ax, r.top + half);
                path.lineTo(ax + aw, top);
            }
            path.lineTo(right, top);
            path.lineTo(right, bottom);
            if (!arrowUp) {
                path.lineTo(ax + aw, bottom);
                path.lineTo(ax, r.bottom - half);
                path.lineTo(ax - aw, bottom);
            }
            path.lineTo(left, bottom);
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawPath(path, paint);
            if (border > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(border);
                paint.setColor(borderColor);
                canvas.drawPath(path, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Setters that take resource ids resolve them at once through the context's Resources.
     * Anything unset stays 0: no border or arrow, a transparent fill, no margins or padding, and
     * no text style.
     */
    public static class Builder {

        private final Context context;
        private final Resources res;
        private String text;
        private int border;
        private int borderColor;
        private int arrowWidth;
        private int arrowHeight;
        private int color;
        private int[] margins = new int[4];
        private int[] padding = new int[4];
        private int styleId;

        public Builder(Context context) {
            this.context = context;
            this.res = context.getResources();
        }

        public Builder setContentText(String text) {
            this.text = text;
            return this;
        }

        public Builder setBorder(int dimenId, int colorId) {
            border = res.getDimensionPixelSize(dimenId);
            borderColor = res.getColor(colorId);
            return this;
        }

        public Builder setArrowSize(int widthDimenId, int heightDimenId) {
            arrowWidth = res.getDimensionPixelSize(widthDimenId);
            arrowHeight = res.getDimensionPixelSize(heightDimenId);
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setMargingByResourcesId(int left, int top, int right, int bottom) {
            margins = pixels(left, top, right, bottom);
            return this;
        }

        public Builder setContentPaddingByResourcesId(int left, int top, int right, int bottom) {
            padding = pixels(left, top, right, bottom);
            return this;
        }

        public Builder setContentStyle(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public CustomHintContentHolder build() {
            return new CustomHintContentHolder(this);
        }

        /**
         * Returns one pixel size per id, in the given order, as rounded by getDimensionPixelSize.
         */
        private int[] pixels(int... dimenIds) {
            int[] values = new int[dimenIds.length];
            for (int i = 0; i < dimenIds.length; i++) {
                values[i] = res.getDimensionPixelSize(dimenIds[i]);
            }
            return values;
        }
    }
}
