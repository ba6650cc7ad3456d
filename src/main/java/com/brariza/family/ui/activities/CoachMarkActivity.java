/*
 * Runs a scripted walkthrough of a call-status screen filled with fixed sample text. On start it
 * simulates a click on the status row, and every click passes through showHint. showHint picks a
 * message and button label from the clicked view's id and shows a coach-mark overlay on that view.
 * Each NEXT press advances the script. From the status row it reveals the meeting buttons, raises
 * the bar from 50 to 75 and clicks the start button. From the start button it sets the bar to 100
 * in the danger brand and clicks decline. From decline it replaces the task with SplashActivity,
 * and SKIP at any step goes there too.
 */
package com.brariza.family.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapProgressBar;
import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand;
import com.brariza.family.R;
import com.brariza.family.coach_mark_util.CustomHintContentHolder;
import com.brariza.family.coach_mark_util.FadeInContentHolderAnimator;
import com.brariza.family.coach_mark_util.HintCase;
import com.brariza.family.coach_mark_util.RevealRectangularShapeAnimator;
import com.brariza.family.coach_mark_util.SimpleButtonContentHolder;
import com.brariza.family.coach_mark_util.SlideInFromRightContentHolderAnimator;
import com.brariza.family.coach_mark_util.SlideOutFromRightContentHolderAnimator;
import com.brariza.family.coach_mark_util.UnrevealRectangularShapeAnimator;

public class CoachMarkActivity extends AppCompatActivity implements View.OnClickListener {

    private Button mBtnStartMeeting;
    /**
     * Activity reference used to build intents from anonymous listeners, where `this` would be the
     * listener.
     */
    private Context mContext;
    private TextView mPatientNameHeader;
    private TextView mReasonForCall;
    private TextView mProviderName;

    private TextView mCallFrom;
    private Button mBtnDecline;
    private Button mBtnExit;
    private BootstrapProgressBar bootstrapProgressBar;
    private LinearLayout ll_status, ll_vital_details, ll_notification;
    private TextView tv_appointment_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_mark);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fills the screen with fixed sample values and sets the start state the script builds on:
     * both meeting buttons hidden, the exit button shown, and progress at 50 with the success
     * brand.
     */
    private void initViews() {
        mContext = this;

        mPatientNameHeader = findViewById(R.id.tv_patient_name_header);
        mPatientNameHeader.setText("John Doe");

        mReasonForCall = findViewById(R.id.tv_reason_for_call);
        mReasonForCall.setText("Resident is running fever and complaining of lower abdominal pain.");

        mProviderName = findViewById(R.id.tv_height);
        mProviderName.setText("Dr. Alex Jones");

        mCallFrom = findViewById(R.id.tv_call_from);
        mCallFrom.setText("Nurse Sam Rivers from Meadow Clinic");


        mBtnStartMeeting = findViewById(R.id.btn_start_meeting);
        // The start and decline buttons begin hidden but already have this activity as listener,
        // so the script can later show them and click them to open their hints.
        mBtnStartMeeting.setVisibility(View.GONE);
        mBtnStartMeeting.setOnClickListener(this);
        mBtnDecline = findViewById(R.id.btn_decline);
        mBtnDecline.setVisibility(View.GONE);
        mBtnDecline.setOnClickListener(this);
        mBtnExit = findViewById(R.id.btn_exit);
        mBtnExit.setVisibility(View.VISIBLE);

        bootstrapProgressBar = findViewById(R.id.example_progress_striped_animated);
        bootstrapProgressBar.setBootstrapBrand(DefaultBootstrapBrand.SUCCESS);
        bootstrapProgressBar.setProgress(50);

        ll_status = findViewById(R.id.ll_status);
        ll_status.setOnClickListener(this);
        tv_appointment_status = findViewById(R.id.tv_appointment_status);
        // The status line is the string resource followed by a fixed name; later steps overwrite
        // it with the started and declined texts.
        tv_appointment_status.setText(getString(R.string.msg_status_read) + " Dr. Alex Jones");

        ll_vital_details = findViewById(R.id.ll_vital_details);
        // This row also routes to showHint, but its id matches none of the branches there. Its
        // hint therefore gets an empty message, a NEXT label and a NEXT listener that does
        // nothing.
        ll_vital_details.setOnClickListener(this);

        ll_notification = findViewById(R.id.ll_notification);

        // Posting defers the first click until the row is attached, so the first overlay opens
        // after onCreate rather than during it.
        ll_status.post(new Runnable() {
            @Override
            public void run() {
                ll_status.performClick();
            }
        });

    }


    /**
     * The message starts empty and the label starts as NEXT; only the decline button's step
     * switches the label to EXIT. Any id outside the three branches keeps both defaults.
     */
    private void showHint(final View view) {
        String msg = "";
        String nxtLbl = "NEXT";
        if (view.getId() == R.id.ll_status) {
            msg = getString(R.string.coach_mark_message1);
            nxtLbl = "NEXT";
        } else if (view.getId() == R.id.btn_start_meeting) {
            msg = getString(R.string.coach_mark_message3);
            nxtLbl = "NEXT";
        } else if (view.getId() == R.id.btn_decline) {
            msg = getString(R.string.coach_mark_message4);
            nxtLbl = "EXIT";
        }

        SimpleButtonContentHolder shift = new SimpleButtonContentHolder.Builder(view.getContext())
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setRules(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT)
                .setButtonText(nxtLbl)
                .setCloseHintCaseOnClick(true)
                .setButtonStyle(R.style.buttonNice)
                .setOnClick(new SimpleButtonContentHolder.OnClickButtonListener() {
                    @Override
                    public void onClick() {
                        // Each branch updates the screen for the next step and then posts a click
                        // on the next target, so the script moves forward one overlay per NEXT
                        // press.
                        if (view.getId() == R.id.ll_status) {

                            // runOnUiThread runs the block at once when already on the main thread
                            // and otherwise queues it ahead of the later post. Either way, the
                            // start button is visible before its own hint is opened.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mBtnStartMeeting.setVisibility(View.VISIBLE);
                                    mBtnDecline.setVisibility(View.VISIBLE);
                                    mBtnExit.setVisibility(View.GONE);
                                    bootstrapProgressBar.setProgress(75);
                                    tv_appointment_status.setText(getString(R.string.lbl_status_started) + " by Dr. Alex Jones");
                                }
                            });
                            // The click is posted rather than made directly, so the new overlay
                            // opens after this NEXT press has been handled.
                            mBtnStartMeeting.post(new Runnable() {
                                @Override
                                public void run() {
                                    mBtnStartMeeting.performClick();
                                }
                            });
                        } else if (view.getId() == R.id.btn_start_meeting) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bootstrapProgressBar.setProgress(100);
                                    bootstrapProgressBar.setBootstrapBrand(DefaultBootstrapBrand.DANGER);
                                    tv_appointment_status.setText("Dr. Alex Jones " + getString(R.string.msg_status_declined));
                                }
                            });
                            // Posting the click after the danger state is set lets the decline
                            // hint open over a screen that already shows the declined status at
                            // 100.
                            mBtnDecline.post(new Runnable() {
                                @Override
                                public void run() {
                                    mBtnDecline.performClick();
                                }
                            });

                        } else if (view.getId() == R.id.btn_decline) {
                            // The last step: CLEAR_TASK with NEW_TASK makes the splash screen the
                            // root of a fresh task, and finish() ends this one, so Back does not
                            // return to the walkthrough.
                            Intent intent = new Intent(mContext, SplashActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }
                })
                .build();

        // Unlike in AppIntroActivity, SKIP here leaves to the splash screen the same way the final
        // step does, from whatever step is showing.
        SimpleButtonContentHolder close = new SimpleButtonContentHolder.Builder(view.getContext())
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setRules(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT)
                .setButtonText("SKIP")
                .setButtonStyle(R.style.buttonNice)
                .setOnClick(new SimpleButtonContentHolder.OnClickButtonListener() {
                    @Override
                    public void onClick() {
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

        // Same overlay setup as the intro screens: the decor view hosts it, the target rectangle
        // is revealed and unrevealed, the bubble fades in, and NEXT slides from the right.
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

    @Override
    public void onClick(View view) {
        // Both real taps and the scripted performClick calls arrive here, so a tap on a registered
        // view also starts that view's step.
        showHint(view);
    }

}
