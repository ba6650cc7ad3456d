/*
 * Builds an indeterminate spinner centred in a full-size overlay on the activity's root view; show
 * makes it visible and stops the window taking touches, and hide undoes both.
 */
package com.brariza.family.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class ProgressBarHandler {
    private ProgressBar mProgressBar ;
    private Context mContext;

    public ProgressBarHandler(Context context) {

        // The context must be an Activity, or this cast throws ClassCastException; the overlay
        // goes on the root view rather than the content frame.
        ViewGroup view = (ViewGroup) ((Activity)context).findViewById(android.R.id.content).getRootView();
        this.mContext = context ;
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        mProgressBar.setIndeterminate(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout rl = new RelativeLayout(context);

        rl.setGravity(Gravity.CENTER);
        rl.addView(mProgressBar);

        // Added as the last child, the overlay draws above the existing views.
        view.addView(rl, params);
        // Calling hide here also clears any leftover not-touchable flag, so a new handler starts
        // with the window accepting touches.
        hide();
    }

    public void show() {
        mProgressBar.setVisibility(View.VISIBLE);
        ((Activity)mContext).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void hide() {
        // INVISIBLE hides the spinner, but the overlay stays attached for the next show.
        mProgressBar.setVisibility(View.INVISIBLE);
        ((Activity)mContext).getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
