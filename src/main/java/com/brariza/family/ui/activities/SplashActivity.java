/*
 * Entry screen that turns a meeting code into an appointment and opens MainActivity with it. The
 * code comes either from the last segment of an opening deep link or from the six-character PIN
 * field, and getAppointmentId resolves it on the server. getURLs separately fetches the register,
 * login and privacy links into mURLs; click handlers reuse that cache or pass the clicked view so
 * the response can open the matching page. Every onResume runs a version check that sets
 * isUpdateAvailable, and checkUpdateAndForward then reads that flag to decide whether to show the
 * update dialog. Network calls are enqueued through Retrofit, with the progress bar shown before a
 * call and hidden in its callbacks.
 */
package com.brariza.family.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brariza.family.R;
import com.brariza.family.coach_mark_util.CustomHintContentHolder;
import com.brariza.family.coach_mark_util.FadeInContentHolderAnimator;
import com.brariza.family.coach_mark_util.FadeOutContentHolderAnimator;
import com.brariza.family.coach_mark_util.HintCase;
import com.brariza.family.model.RandomIdResponse;
import com.brariza.family.model.URLs;
import com.brariza.family.model.UpdatedVersionResponse;
import com.brariza.family.rest.APIClient;
import com.brariza.family.rest.APIInterface;
import com.brariza.family.util.AlertUtil;
import com.brariza.family.util.CommonUtilities;
import com.brariza.family.util.Constants;
import com.brariza.family.util.NetworkUtil;
import com.brariza.family.util.ProgressBarHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mPin;
    private TextView ivInfo;
    private TextView iv_about;
    private ImageView iv_tp;
    private Button mBtnJoinMeeting;
    private Button btnRegister;
    private Button btnLogin;
    private Context mContext;
    /**
     * Meeting code to resolve, taken from the deep link in onCreate or from the PIN text in
     * onClick.
     */
    private String mRandomID;
    private APIInterface mApiInterface;
    private ProgressBarHandler mProgressBar;
    /**
     * Server appointment id, kept as text and passed to MainActivity under KEY_SMS_APPOINTMENT_ID.
     */
    private String mAppointmentId;
    /**
     * Written by the getLatestAppVersion callback and read by checkUpdateAndForward; a failed
     * check leaves the previous value, false on first launch.
     */
    private boolean isUpdateAvailable = false;
    private String mUpdatedVersion = "";
    /**
     * Stays null until a getURLs response has a body, so click handlers test it before using a
     * link.
     */
    private URLs mURLs;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, which is why the window setup comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Pan mode shifts the window so the focused PIN field stays visible above the keyboard
        // rather than resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.layout_splash);
        mContext = SplashActivity.this;
        mProgressBar = new ProgressBarHandler(mContext);
        mApiInterface = APIClient.getClient().create(APIInterface.class);
        mPin = findViewById(R.id.pin);
        // While the PIN field has focus, its parent is told not to intercept touches so the field
        // keeps the gesture; scroll events release that hold and are consumed.
        mPin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPin.hasFocus()){
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK strips the pointer-index bits so multi-touch actions compare as
                    // their plain action code.
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });
        mBtnJoinMeeting = findViewById(R.id.btn_join_meeting);
        btnRegister = findViewById(R.id.btn_register);
        btnLogin = findViewById(R.id.btn_login);
        mBtnJoinMeeting.setOnClickListener(this);
        iv_tp = findViewById(R.id.iv_tp);
        iv_tp.setOnClickListener(this);
        ivInfo = findViewById(R.id.iv_info);
        ivInfo.setOnClickListener(this);
        iv_about = findViewById(R.id.iv_about);
        iv_about.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        Intent intent = getIntent();
        Uri uri = null;

        if(intent != null) {
            uri = intent.getData();
        }

        // For example, a link whose last path segment is "appointmentId=123456" splits into an
        // empty string and "123456", giving mRandomID "123456". If the marker is absent, the split
        // has one element, index 1 throws, and the catch falls back to fetching the links.
        if(uri != null) {
            try {
                String urlData = uri.toString();
                String[] parameterVal = urlData.split("/");
                String randomMeetingData = parameterVal[parameterVal.length-1];
                String[] splitRandomData = randomMeetingData.split("appointmentId=");
                mRandomID = splitRandomData[1];
                if(mRandomID != null) {
                    if (NetworkUtil.isNetworkAvailable(this)) {
                        // A deep link skips the PIN screen and resolves the code straight away;
                        // the links are fetched later only if that lookup fails.
                        getAppointmentId(mRandomID);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertUtil.messageAlert(mContext, getString(R.string.msg_no_internet));
                            }
                        });
                    }
                }
            } catch(Exception e) {
                getURLs(null);
                e.printStackTrace();
            }

        } else {
            // Without a deep link, the links are fetched ahead of time so Register, Login and
            // About can open without waiting.
            if (NetworkUtil.isNetworkAvailable(this)) {
                getURLs(null);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertUtil.messageAlert(mContext, getString(R.string.msg_no_internet));
                    }
                });
            }
        }
        // Hides the keyboard only if some view already has focus at this point; otherwise nothing
        // happens.
        hideSoftKeyboard();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields stored in onCreate, so each branch
        // handles one specific widget.
        if (v == ivInfo) {
            startActivity(new Intent(SplashActivity.this, AppIntroActivity.class));
        } else if (v == iv_tp) {
            showHint(v);
        } else if (v == iv_about) {
            Intent about = new Intent(SplashActivity.this, AboutActivity.class);
            // The privacy link is passed only when it is non-empty; otherwise AboutActivity starts
            // without the KEY_URL extra.
            if(mURLs != null && mURLs.getPrivacyPolicy_Link() != null && !mURLs.getPrivacyPolicy_Link().isEmpty()) {
                about.putExtra(Constants.KEY_URL, mURLs.getPrivacyPolicy_Link());
            }
            startActivity(about);
        } else if (v == btnRegister) {
            // With no cached links, the fetch gets btnRegister so its callback opens the register
            // page once the links arrive.
            if(mURLs != null) {
                openBrowser(mURLs.getRegister_Link());
            } else {
                if (NetworkUtil.isNetworkAvailable(this)) {
                    getURLs(btnRegister);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertUtil.messageAlert(mContext, getString(R.string.msg_no_internet));
                        }
                    });
                }
            }
        } else if (v == btnLogin) {
            if(mURLs != null) {
                openBrowser(mURLs.getLogin_Link());
            } else {
                // Here the fetch goes out without a connectivity check; a network error reaches
                // the user through the failure alert in getURLs.
                getURLs(btnLogin);
            }
        } else if (v == mBtnJoinMeeting) {
            // Only a code of exactly six characters is sent. For example, "12345" shows the
            // invalid-appointment dialog, and its OK clears the field, refocuses it and raises the
            // keyboard.
            mRandomID = mPin.getText().toString();
            if (mRandomID != null) {
                if (mRandomID.length() != 6) {
                    new AlertDialog.Builder(mContext)
                            .setTitle(getString(R.string.lbl_invalid_appointment))
                            .setMessage(getString(R.string.lbl_incorrect_appointment))
                            .setPositiveButton("ok"
                                    , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mPin.setText("");
                                    SplashActivity.setFocus(mPin);
                                    showSoftKeyboard(mPin);
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                    // Stops here so a rejected code never reaches the server lookup.
                    return;
                } else {
                    getAppointmentId(mRandomID);
                }
            }
        }

    }

    /**
     * Opens the URL inside the app's WebViewActivity, passed as the KEY_URL extra, rather than in
     * an external browser.
     */
    private void openBrowser(String url) {
        Intent webView = new Intent(SplashActivity.this, WebViewActivity.class);
        webView.putExtra(Constants.KEY_URL, url);
        startActivity(webView);
    }

    /**
     * function to hide android soft keyboard
     */
    public void hideSoftKeyboard(EditText editText) {
        // Does nothing for a null field instead of asking for its window token.
        if(editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void hideSoftKeyboard() {
        // The focused view supplies the window token; without a focused view there is no token to
        // pass.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Set focus programmatically to EditText
     */
    public static void setFocus(EditText view) {
        if(view == null) {
            return;
        }
        // Focusable-in-touch-mode is set as well because requestFocus has no effect in touch mode
        // on a view that lacks it.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * function to open android soft keyboard
     */
    public void showSoftKeyboard(EditText editText) {
        if(editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard with no implicit or forced hint; setFocus is run first in
        // the dialog handlers so the field can take input.
        imm.showSoftInput(editText, 0);

    }

    //shows a hint
    private void showHint(View v) {
        // Builds a white bubble with the info text, an arrow, a border and margins taken from
        // dimension resources.
        CustomHintContentHolder contentHolder = new CustomHintContentHolder.Builder(v.getContext())
                .setContentText(getString(R.string.info_lbl))
                .setBorder(R.dimen.bubble_border, android.R.color.white)
                .setArrowSize(R.dimen.arrow_width, R.dimen.arrow_height)
                .setBackgroundColor(Color.WHITE)
                .setMargingByResourcesId(R.dimen.activity_vertical_margin, R.dimen.activity_horizontal_margin, R.dimen.activity_vertical_margin, R.dimen.activity_horizontal_margin)
                .setContentPaddingByResourcesId(R.dimen.small_margin, R.dimen.small_margin, R.dimen.small_margin, R.dimen.small_margin)
                .setContentStyle(R.style.content_dark)
                .build();

        // The hint is drawn over the whole decor view and anchored to the tapped view; the
        // transparent background leaves the screen visible, and any touch dismisses it.
        HintCase hintCase = new HintCase(getWindow().getDecorView())
                .setTarget(v, R.dimen.zero_margin)
                .setBackgroundColor(Color.TRANSPARENT)
                .setHintBlock(contentHolder, new FadeInContentHolderAnimator(), new FadeOutContentHolderAnimator())
                .setCloseOnTouchView(true);
        hintCase.show();

    }

    private void getURLs(View v) {
        try {
            mProgressBar.show();
            // The clicked view is captured for the callback: null means prefetch only, while
            // btnLogin or btnRegister means open that page when the links arrive.
            final View clickedView = v;
            Call<URLs> appURLCall = mApiInterface.getAppLinks();

            appURLCall.enqueue(new Callback<URLs>() {

                @Override
                public void onResponse(Call<URLs> call, Response<URLs> response) {
                    mProgressBar.hide();
                    // Retrofit gives a null body for a non-success response, so mURLs stays null
                    // and a later click triggers another fetch.
                    mURLs = response.body();
                    // Opening a page is tied to the view passed in, not to whichever button was
                    // tapped most recently.
                    if(clickedView != null && mURLs != null) {
                        if(clickedView == btnLogin) {
                            openBrowser(mURLs.getLogin_Link());
                        } else if(clickedView == btnRegister) {
                            openBrowser(mURLs.getRegister_Link());
                        }
                    }
                }

                @Override
                public void onFailure(Call<URLs> call, Throwable t) {
                    mProgressBar.hide();
                    AlertUtil.messageAlert(mContext, getString(R.string.some_error));
                }
            });
        } catch(Exception e) {
            // Hides the progress bar if building or enqueueing the call throws, because no
            // callback will then run to hide it.
            mProgressBar.hide();
            e.printStackTrace();
        }
    }

    private void getAppointmentId(String randomID) {
        try {
            mProgressBar.show();
            // the meeting id is encoded so it cannot add further query parameters
            Call<RandomIdResponse> call = mApiInterface.getAppointmentIdFromRandomMeetingId(Constants.GET_APPOINTMENT_ID_FROM_RANDOM_ID + Uri.encode(randomID));

            call.enqueue(new Callback<RandomIdResponse>() {
                @Override
                public void onResponse(Call<RandomIdResponse> call, Response<RandomIdResponse> response) {
                    // The progress bar is hidden on the UI thread before the response is
                    // inspected, whichever branch follows.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.hide();
                        }
                    });
                    if(response.isSuccessful()) {
                        // String.valueOf turns the returned id into text whatever its numeric
                        // type, which is how the extra below carries it.
                        mAppointmentId = String.valueOf(response.body().getAppointmentId());
                        if(mAppointmentId != null) {
                            Intent mainIntent = new Intent(mContext, MainActivity.class);
                            if (mAppointmentId != null && !mAppointmentId.isEmpty()) {
                                mainIntent.putExtra(Constants.KEY_SMS_APPOINTMENT_ID, mAppointmentId);
                            }
                            // With NO_HISTORY on MainActivity and finish() on this screen, Back
                            // from the meeting does not return to the splash screen.
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(mainIntent);
                            finish();
                        }
                    } else {
                        // A non-success status is reported with the same invalid-appointment
                        // dialog as a wrong-length PIN, so the user can type the code again.
                        new AlertDialog.Builder(mContext)
                                .setTitle(getString(R.string.lbl_invalid_appointment))
                                .setMessage(getString(R.string.lbl_incorrect_appointment))
                                .setPositiveButton("ok"
                                        , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mPin.setText("");
                                        SplashActivity.setFocus(mPin);
                                        showSoftKeyboard(mPin);
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                        // Fetches the links so the splash buttons work after a failed lookup,
                        // since a deep link skipped that fetch in onCreate.
                        getURLs(null);
                    }
                }

                @Override
                public void onFailure(Call<RandomIdResponse> call, Throwable t) {
                    // On a transport failure the links are fetched as well, and the progress bar
                    // is hidden before the generic error alert.
                    getURLs(null);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.hide();
                            AlertUtil.messageAlert(mContext, getString(R.string.some_error));
                        }
                    });
                }
            });
        } catch(Exception e) {
            // Hides the progress bar and fetches the links if the call could not be built or
            // enqueued.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.hide();
                }
            });
            getURLs(null);
            e.printStackTrace();
        }
    }

    /**
     * Call the method to check for App update and check App version
     */
    public void getLatestAppVersion() {
        try {
            // No progress bar is shown for this call, so the version check runs in the background
            // on every resume.
            Call<UpdatedVersionResponse> call = mApiInterface.getLatestAppVersion();
            call.enqueue(new Callback<UpdatedVersionResponse>() {
                @Override
                public void onResponse(Call<UpdatedVersionResponse> call, Response<UpdatedVersionResponse> response) {

                    if (response.isSuccessful()) {
                        mUpdatedVersion = response.body().getVersion();
                        try { // compare current version with version update on the server and decide if update pop-up needs to be displayed
                            // A negative comparison means the installed version name is older than
                            // the server's, for example "1.9" against "1.10".
                            if (compareVersions(getPackageManager().getPackageInfo(getPackageName(), 0).versionName, mUpdatedVersion) < 0) {
                                isUpdateAvailable = true;
                            } else {
                                isUpdateAvailable = false;
                            }
                            checkUpdateAndForward();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An unsuccessful response or a failure still calls checkUpdateAndForward,
                        // which then acts on the flag's previous value.
                        checkUpdateAndForward();
                    }
                }

                @Override
                public void onFailure(Call<UpdatedVersionResponse> call, Throwable t) {
                    checkUpdateAndForward();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            checkUpdateAndForward();
        }
    }

    /**
     * Compares two version names part by part as whole numbers, a missing part counting as 0, so
     * 1.10 is newer than 1.9 and 1.0.1 newer than 1.0; returns less than 0 when current is older.
     */
    private static int compareVersions(String current, String latest) {
        // The dot is escaped because split takes a regular expression and an unescaped dot would
        // match every character.
        String[] currentParts = current.split("\\.");
        String[] latestParts = latest.split("\\.");
        for (int i = 0; i < Math.max(currentParts.length, latestParts.length); i++) {
            // Each part must be a plain integer, since parseInt throws NumberFormatException
            // otherwise. For example, "1.0" against "1.0.1" compares the third parts as 0 and 1
            // and returns a negative value.
            int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
            int latestPart = i < latestParts.length ? Integer.parseInt(latestParts[i]) : 0;
            if (currentPart != latestPart) {
                // The first unequal part decides the result, so "2.0" is newer than "1.99" after
                // comparing only the first parts.
                return Integer.compare(currentPart, latestPart);
            }
        }
        return 0;
    }

    /**
     * Shows the update pop-up dialog if an update is available
     */
    public void checkUpdateAndForward() {
        // Only shows the shared update dialog from CommonUtilities; when no update is flagged,
        // nothing happens.
        if (isUpdateAvailable) {
            CommonUtilities.getInstance(mContext).showUpdateAppDialog(mContext);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after coming back from WebViewActivity
        // or AboutActivity, so the update prompt can appear again.
        getLatestAppVersion();
    }
}
