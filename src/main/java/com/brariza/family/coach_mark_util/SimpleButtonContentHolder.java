/*
 * Builds a styled Button with RelativeLayout params from the Builder's size and rules. It also
 * keeps an optional listener and whether a click should close the hint. HintCase reads these three
 * package fields, sets the button's click handler and adds the button to its layer.
 */
package com.brariza.family.coach_mark_util;

import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * An extra block: a button placed in the hint layer by RelativeLayout rules.
 */
public class SimpleButtonContentHolder {

    public interface OnClickButtonListener {
        void onClick();
    }

    final Button button;
    final boolean closeOnClick;
    final OnClickButtonListener listener;

    private SimpleButtonContentHolder(Builder builder) {
        // From API 21, the four-argument constructor takes the style directly as its default style
        // resource.
        if (Build.VERSION.SDK_INT >= 21) {
            button = new Button(builder.context, null, 0, builder.styleId);
        } else {
            // Before API 21 the style can only come in as a theme overlay.
            button = new Button(new ContextThemeWrapper(builder.context, builder.styleId), null, 0);
        }
        button.setText(builder.text);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(builder.width, builder.height);
        // Each entry goes through addRule(int), which sets it relative to the parent rather than
        // to a sibling; a repeated entry changes nothing.
        for (int rule : builder.rules) {
            params.addRule(rule);
        }
        button.setLayoutParams(params);
        closeOnClick = builder.closeOnClick;
        listener = builder.listener;
    }

    public static class Builder {

        private final Context context;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Empty by default, so with no setRules call the button sits at the layout's top-left.
         */
        private int[] rules = new int[0];
        private String text;
        private boolean closeOnClick;
        private int styleId;
        private OnClickButtonListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Keeps the passed array itself, so later changes by the caller to that array show up in
         * build.
         */
        public Builder setRules(int... rules) {
            this.rules = rules;
            return this;
        }

        public Builder setButtonText(String text) {
            this.text = text;
            return this;
        }

        public Builder setCloseHintCaseOnClick(boolean closeOnClick) {
            this.closeOnClick = closeOnClick;
            return this;
        }

        public Builder setButtonStyle(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder setOnClick(OnClickButtonListener listener) {
            this.listener = listener;
            return this;
        }

        public SimpleButtonContentHolder build() {
            return new SimpleButtonContentHolder(this);
        }
    }
}
