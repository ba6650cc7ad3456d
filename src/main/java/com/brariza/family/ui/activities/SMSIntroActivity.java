/*
 * Shows the second intro step, in which a text view renders a sample invitation as HTML with a
 * tappable link. A simulated click on that text opens a coach-mark overlay over it. NEXT replaces
 * the task with CoachMarkActivity and SKIP replaces it with SplashActivity, and both finish this
 * activity so Back cannot return here. The click is posted from onCreate, so the overlay opens
 * only once the text view is attached.
 */
package com.brariza.family.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brariza.family.R;
import com.brariza.family.coach_mark_util.CustomHintContentHolder;
import com.brariza.family.coach_mark_util.FadeInContentHolderAnimator;
import com.brariza.family.coach_mark_util.HintCase;
import com.brariza.family.coach_mark_util.RevealRectangularShapeAnimator;
import com.brariza.family.coach_mark_util.SimpleButtonContentHolder;
import com.brariza.family.coach_mark_util.SlideInFromRightContentHolderAnimator;
import com.brariza.family.coach_mark_util.SlideOutFromRightContentHolderAnimator;
import com.brariza.family.coach_mark_util.UnrevealRectangularShapeAnimator;

public class SMSIntroActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Activity reference for building intents inside anonymous listeners, where `this` would be
     * the listener.
     */
    private Context mContext;
    private TextView tv_sms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sms);
        mContext = this;
        // Once parsed as HTML, the newline escapes give no line break, because HTML treats them as
        // whitespace. Only the anchor becomes a link, and its shown text is taken from inside the
        // tag.
        String html = "You are invited by \"Jane Carter\" for a telemedicine consultation for \"JD\".\n Please click on following link to join the consultation."
                + " <a href=https://visits.example/patient/joinmeeting?appointmentId=XXXXXX>\n        https://visits.example/patient/joinmeeting?appointmentId=XXXXXX</a>";

        tv_sms = findViewById(R.id.tv_sms);
        // From API 24 the one-argument fromHtml is deprecated, so this branch uses the flagged
        // form with legacy mode and the older branch keeps the old call. Both set
        // LinkMovementMethod, without which the link would render but not respond to taps.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            tv_sms.setMovementMethod(LinkMovementMethod.getInstance());
            tv_sms.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
        }else {
            tv_sms.setMovementMethod(LinkMovementMethod.getInstance());
            tv_sms.setText(Html.fromHtml(html));
        }

        // The text view is the only view in this activity given this listener, so showHint always
        // receives tv_sms.
        tv_sms.setOnClickListener(this);
        tv_sms.post(new Runnable() {
            @Override
            public void run() {
                tv_sms.performClick();
            }
        });
    }

    @Override
    public void onClick(View view) {
        showHint(view);
    }

    /**
     * Builds the overlay for the invitation text: a bubble with message0_1, NEXT at the top right
     * and SKIP at the top left, shown over the window's decor view.
     */
    private void showHint(final View view) {
        String msg = getString(R.string.coach_mark_message0_1);

        SimpleButtonContentHolder shift = new SimpleButtonContentHolder.Builder(view.getContext())
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setRules(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT)
                .setButtonText("NEXT")
                .setCloseHintCaseOnClick(true)
                .setButtonStyle(R.style.buttonNice)
                .setOnClick(new SimpleButtonContentHolder.OnClickButtonListener() {
                    @Override
                    public void onClick() {
                        // Always true here, since only tv_sms reaches showHint.
                        if (view.getId() == R.id.tv_sms) {
                            Intent intent = new Intent(mContext, CoachMarkActivity.class);
                            // CLEAR_TASK with NEW_TASK clears the task so the walkthrough screen
                            // becomes its root, and finish() removes this step as well.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }
                })
                .build();

        SimpleButtonContentHolder close = new SimpleButtonContentHolder.Builder(view.getContext())
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setRules(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT)
                .setButtonText("SKIP")
                .setButtonStyle(R.style.buttonNice)
                .setOnClick(new SimpleButtonContentHolder.OnClickButtonListener() {
                    @Override
                    public void onClick() {
                        // SKIP jumps past the rest of the walkthrough straight to the splash
                        // screen, again as the root of a cleared task.
                        Intent intent = new Intent(mContext, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                })
                .build();

        CustomHintContentHolder customHintContentHolder =
                new CustomHintContentHolder.Builder(view.getContext())
                        .setContentText(msg)
                        .setBorder(R.dimen.bubble_border, android.R.color.white)
                        .setArrowSize(R.dimen.arrow_width, R.dimen.arrow_height)
                        .setBackgroundColor(Color.WHITE)
                        .setMargingByResourcesId(R.dimen.activity_vertical_margin, R.dimen.activity_horizontal_margin,
                                R.dimen.activity_vertical_margin, R.dimen.activity_horizontal_margin)
                        .setContentPaddingByResourcesId(R.dimen.small_margin, R.dimen.small_margin, R.dimen.small_margin, R.dimen.small_margin)
                        .setContentStyle(R.style.content_dark)
                        .build();

        // The overlay setup matches the other intro screens: rectangle reveal and unreveal around
        // the text, bubble fade-in, and NEXT sliding in and out from the right.
        new HintCase(getWindow().getDecorView())
                .setTarget(view, false)
                .setBackgroundColorByResourceId(R.color.custom_showcase_bg)
                .setShapeAnimators(new RevealRectangularShapeAnimator(), new UnrevealRectangularShapeAnimator())
                .setHintBlock(customHintContentHolder, new FadeInContentHolderAnimator())
                .setExtraBlock(shift,
                        new SlideInFromRightContentHolderAnimator(),
                        new SlideOutFromRightContentHolderAnimator())
                .setExtraBlock(close)
                .setCloseOnTouchView(false)
                .show();
    }
}
