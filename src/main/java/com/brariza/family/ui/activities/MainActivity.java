/*
 * Runs the screen for one video appointment, seen from the family member's side. onCreate reads
 * the appointment id from the launching intent and starts a timer that polls the
 * appointment-details endpoint. Each response sets the progress bar, the status text and which of
 * the start, decline and exit buttons are visible. A successful start call hands the previously
 * fetched session id and token to OpenTokConfig, checks permissions and connects an OpenTok
 * session. Its callbacks publish the local camera and lay out one subscriber view per remote
 * stream. The meeting is torn down when the last stream drops, the user confirms ending, or
 * polling reports completion; while prefManager.isTourDone() is false, taps run a chained
 * coach-mark tour instead.
 */
package com.brariza.family.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.brariza.family.model.AppointmentDetails;
import com.brariza.family.model.RegisterDeviceToken;
import com.brariza.family.model.SessionDetail;
import com.brariza.family.rest.APIClient;
import com.brariza.family.rest.APIInterface;
import com.brariza.family.services.MyHandler;
import com.brariza.family.services.NotificationSettings;
import com.brariza.family.services.RegistrationIntentService;
import com.brariza.family.util.AlertUtil;
import com.brariza.family.util.CommonUtilities;
import com.brariza.family.util.Constants;
import com.brariza.family.util.ConstraintSetHelper;
import com.brariza.family.util.NetworkUtil;
import com.brariza.family.util.OpenTokConfig;
import com.brariza.family.util.PrefManager;
import com.brariza.family.util.ProgressBarHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.opentok.android.BaseVideoCapturer;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, PublisherKit.PublisherListener, Session.SessionListener, View.OnClickListener {

    /**
     * Assigned in onCreate and not reset by this class, so code outside the activity can reach
     * onPushNotification and register on the latest instance.
     */
    public static MainActivity mainActivity;
    /**
     * True from onStart/onResume until onPause/onStop, so it tracks whether this activity is in
     * the foreground.
     */
    public static Boolean isVisible = false;
    /**
     * Built in initViews but registered with the telephony manager only after a successful start,
     * and unregistered with LISTEN_NONE on every meeting teardown path and in onDestroy.
     */
    private StatePhoneReceiver myPhoneStateListener;
    private TelephonyManager manager;

    private LinearLayout mLlProgressStatus;
    private static final int RC_SETTINGS_SCREEN_PERM = 123;
    private static final int RC_VIDEO_APP_PERM = 124;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private Session mSession;
    private Publisher mPublisher;
    private Subscriber mSubscriber;
    /**
     * List order is the layout order: index 0 always carries R.id.subscriber_view_id, and index i
     * from 1 up carries entry i of the subscriber_view_ids resource array.
     */
    private ArrayList<Subscriber> mSubscribers = new ArrayList<Subscriber>();
    /**
     * Maps a remote stream to its subscriber, so onStreamDropped can find the view to remove when
     * it is given only the stream.
     */
    private HashMap<Stream, Subscriber> mSubscriberStreams = new HashMap<Stream, Subscriber>();
    private PrefManager prefManager;
    private Context mContext;
    private ProgressBarHandler mProgressBar;
    private APIInterface mApiInterface;
    private static final String TAG = MainActivity.class.getSimpleName();
    private Button mBtnDecline;
    private Button mBtnExit, mBtnStartMeeting;
    private FrameLayout mFLMeeting;
    private ImageButton mEndMeeting;
    private ImageButton mMuteMeeting;
    /**
     * Stays -1 when no id extra was parsed; it is appended to every request URL, and showHint
     * forwards it when restarting the activity only if it isn't -1.
     */
    private int mAppointmentId = -1;
    private int mPatientId = -1;
    /**
     * mSessionId and mToken are filled only by getSessionId and are copied into OpenTokConfig by
     * startMeeting just before the session is opened.
     */
    private String mSessionId;
    private String mToken;
    private TextView mPatientNameHeader;
    private TextView mReasonForCall;
    private TextView mProviderName;
    private TextView mCallFrom;
    private String[] perms;
    private ConstraintLayout mContainer;
    private FrameLayout mPublisherViewContainer;
    private ScrollView mScrollView;
    private PowerManager.WakeLock wakeLock;
    /**
     * A new Timer is built on each startTimer; stoptimertask cancels it and clears this field, so
     * stopping twice is harmless.
     */
    private Timer timer;
    private TimerTask timerTask;

    private BootstrapProgressBar bootstrapProgressBar;
    /**
     * Polling interval in milliseconds for Timer.schedule, so details are refreshed every 20
     * seconds after an immediate first run.
     */
    final long period = 20000;

    private TextView tv_appointment_status;
    /**
     * Starts false and is set true the first time a poll lands on an active status, so
     * getSessionId runs at most once per activity instance.
     */
    private boolean isSessionIdRequested = false;
    /**
     * Mirrors the last value passed to setPublishAudio, so the mute button can flip it and pick
     * the matching icon.
     */
    private boolean publisherAudio = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may turn off; it is held from
        // here until onPause releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BrariZa_family::MyWakelockTag");
        wakeLock.acquire();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // The id travels as a String extra named SMSAppointmentId, and the hint tour writes it
            // back in the same form when it restarts this activity.
            mAppointmentId = Integer.parseInt(extras.getString(Constants.KEY_SMS_APPOINTMENT_ID, "-1"));
        }

        mainActivity = MainActivity.this;
        // Registers MyHandler with the notifications manager for the configured sender id, then
        // asks the registration service to obtain a token if Play services are present.
        NotificationsManager.handleNotifications(this, NotificationSettings.SenderId, MyHandler.class);
        registerWithNotificationHubs();
        // initViews must run before the network check below, because it is what assigns mContext.
        initViews();
        prefManager = new PrefManager(this);
        // Online, polling starts now and its first run is immediate; offline, a dialog is shown
        // whose Retry button starts the timer, and each run checks the network again itself.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            startTimer();
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    stoptimertask();
                    new AlertDialog.Builder(mContext)
                            .setTitle(getString(R.string.app_name))
                            .setMessage(getString(R.string.msg_no_internet))
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    startTimer();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            });
        }
    }

    /**
     * Each call creates a separate Timer, which is why callers that restart polling, such as
     * onPushNotification, stop the old timer first.
     */
    public void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        // A start delay of 0 means the first details request goes out immediately, then again
        // every period milliseconds.
        timer.schedule(timerTask, 0, period);
    }

    public void stoptimertask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * Timer's background thread run on the UI thread, where dialogs and views may be touched.
     */
    final Handler handler = new Handler();

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            // TimerTask.run executes on the Timer's own thread; all real work is handed to the
            // handler.
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        if (NetworkUtil.isNetworkAvailable(mContext)) {
                            getAppointmentDetails();
                        } else {
                            // Polling is cancelled before the offline dialog is shown, so dialogs
                            // don't stack up every period; only Retry restarts it.
                            stoptimertask();
                            new AlertDialog.Builder(mContext)
                                    .setTitle(getString(R.string.app_name))
                                    .setMessage(getString(R.string.msg_no_internet))
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            startTimer();
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert).show();
                        }
                    }
                });
            }
        };
    }

    /**
     * Looks up every view and hides all action buttons, the meeting frame and the call controls;
     * the first poll response decides what becomes visible.
     */
    private void initViews() {
        mContext = MainActivity.this;
        mProgressBar = new ProgressBarHandler(mContext);
        // One Retrofit-backed APIInterface serves every endpoint called by this activity.
        mApiInterface = APIClient.getClient().create(APIInterface.class);
        mPatientNameHeader = findViewById(R.id.tv_patient_name_header);
        mReasonForCall = findViewById(R.id.tv_reason_for_call);
        mProviderName = findViewById(R.id.tv_height);
        mCallFrom = findViewById(R.id.tv_call_from);
        mBtnStartMeeting = findViewById(R.id.btn_start_meeting);
        mBtnStartMeeting.setOnClickListener(this);
        mBtnStartMeeting.setVisibility(View.GONE);

        mBtnDecline = findViewById(R.id.btn_decline);
        mBtnDecline.setOnClickListener(this);
        mBtnDecline.setVisibility(View.GONE);

        mBtnExit = findViewById(R.id.btn_exit);
        mBtnExit.setOnClickListener(this);
        mBtnExit.setVisibility(View.GONE);
        mFLMeeting = findViewById(R.id.fl_meeting);
        mFLMeeting.setVisibility(View.GONE);
        // Camera and microphone are checked before any OpenTok session is opened; see
        // requestPermissions.
        perms = new String[]{Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

        mEndMeeting = findViewById(R.id.iv_end_meeting);
        mEndMeeting.setVisibility(View.GONE);
        mEndMeeting.setOnClickListener(this);

        mMuteMeeting = findViewById(R.id.iv_mute);
        mMuteMeeting.setOnClickListener(this);
        mMuteMeeting.setVisibility(View.GONE);

        // The call-state listener is created here but stays inactive until startMeeting registers
        // it with LISTEN_CALL_STATE.
        myPhoneStateListener = new StatePhoneReceiver(getApplicationContext());
        manager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        mContainer = findViewById(R.id.main_container);
        bootstrapProgressBar = findViewById(R.id.example_progress_striped_animated);
        mLlProgressStatus = findViewById(R.id.ll_status);
        // The status area is clickable only so the coach-mark tour can target it; outside tour
        // mode its clicks do nothing.
        mLlProgressStatus.setOnClickListener(this);
        tv_appointment_status = findViewById(R.id.tv_appointment_status);
        mPublisherViewContainer = findViewById(R.id.publisher_container);
        mScrollView = findViewById(R.id.sv);

    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // The screen is kept on only while the activity is resumed; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isVisible = true;
        // mSession is null until requestPermissions connects and again after onDisconnected, so
        // lifecycle events are forwarded only while a session exists.
        if (mSession == null) {
            return;
        }
        mSession.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");

        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // the wake lock is acquired only once in onCreate, so a later pause must not release it again
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        isVisible = false;
        if (mSession == null) {
            return;
        }
        mSession.onPause();
        // A pause that is part of finishing is treated as the end of the call; an ordinary pause
        // only pauses the session.
        if (isFinishing()) {
            disconnectSession();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Covers the path where the activity is destroyed without a finishing pause;
        // disconnectSession returns early when there is no session.
        disconnectSession();
        if (manager != null && myPhoneStateListener != null) {
            manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions lets it call onPermissionsGranted or onPermissionsDenied
        // and rerun the @AfterPermissionGranted method that matches RC_VIDEO_APP_PERM.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Only a permanent denial leads to the settings dialog; a plain denial does nothing, and
        // the user must press start again to be asked once more.
        if (EasyPermissions.somePermissionPermanentlyDenied(MainActivity.this, perms)) {
            new AppSettingsDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setRationale(getString(R.string.rationale_ask_again))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel))
                    .setRequestCode(RC_SETTINGS_SCREEN_PERM)
                    .build()
                    .show();
        }
    }

    private void startPublisherPreview() {
        mPublisher = new Publisher.Builder(MainActivity.this).name("publisher").build();

        mPublisher.setPublisherListener(this);
        mPublisher.setStyle(BaseVideoCapturer.STYLE_VIDEO_SCALE, BaseVideoCapturer.STYLE_VIDEO_FILL);
        mPublisher.startPreview();
    }

    @AfterPermissionGranted(RC_VIDEO_APP_PERM)
    private void requestPermissions() {
        // On the first call permissions are usually missing, so they are requested; once granted,
        // EasyPermissions runs this method again and the session branch is taken.
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            if (OpenTokConfig.areHardCodedConfigsValid()) {
                // The session id and token read from OpenTokConfig are those startMeeting copied
                // there just before calling this method.
                initializeSession("YOUR_OPENTOK_API_KEY", OpenTokConfig.SESSION_ID, OpenTokConfig.TOKEN);
            } else {
                showConfigError("Configuration Error", OpenTokConfig.hardCodedConfigErrorMessage);
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.app_name), RC_VIDEO_APP_PERM, perms);
        }
    }

    /**
     * connect is asynchronous: success arrives in onConnected, failure in onError, which closes
     * the activity.
     */
    private void initializeSession(String apikey, String sessionId, String token) {

        mSession = new Session.Builder(mContext, apikey, sessionId).build();
        mSession.setSessionListener(this);
        mSession.connect(token);
    }

    private void showConfigError(String alertTitle, final String errorMessage) {
        new AlertDialog.Builder(mContext)
                .setTitle(alertTitle)
                .setMessage(errorMessage)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void onConnected(Session session) {
        // The local publisher is created only after the session connects; its view goes into
        // publisher_container, separate from the subscriber grid in main_container.
        mPublisher = new Publisher.Builder(this).build();
        mPublisher.setPublisherListener(this);
        mPublisherViewContainer.addView(mPublisher.getView());
        mSession.publish(mPublisher);
        if (mPublisher.getView() instanceof GLSurfaceView) {
            ((GLSurfaceView) mPublisher.getView()).setZOrderOnTop(true);
        }
    }

    @Override
    public void onDisconnected(Session session) {
        Log.d(TAG, "onDisconnected: disconnected from session " + session.getSessionId());
        // Clearing the field is what makes onResume, onPause and disconnectSession skip the
        // session from now on.
        mSession = null;
    }

    @Override
    public void onError(Session session, OpentokError opentokError) {
        Log.d(TAG, "onError: Error (" + opentokError.getMessage() + ") in session " + session.getSessionId());
        Toast.makeText(this, "Session error. See the logcat please.", Toast.LENGTH_LONG).show();
        // Any session error closes the screen instead of trying to recover.
        finish();
    }

    /**
     * Reads the subscriber_view_ids resource array; getResourceId returns 0 if the index is out of
     * range, and the TypedArray must be recycled after each lookup.
     */
    private int getResIdForSubscriberIndex(int index){
        TypedArray ids = getResources().obtainTypedArray(R.array.subscriber_view_ids);
        int resId = ids.getResourceId(index, 0);
        ids.recycle();
        return resId;
    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {
        Log.d(TAG, "onStreamReceived: New stream " + stream.getStreamId() + " in session " + session.getSessionId());

        Subscriber subscriber = new Subscriber.Builder(this, stream).build();
        // The subscriber is tracked in both the list and the map, so a later drop can be found by
        // stream and re-laid-out by index.
        mSession.subscribe(subscriber);
        mSubscribers.add(subscriber);


        mSubscriberStreams.put(stream, subscriber);

        // The id is derived from the list size after adding: the first subscriber gets
        // subscriber_view_id, and the third, with a size of 3, gets array entry 2.
        if (mSubscribers.size() == 1) {
            subscriber.getView().setId(R.id.subscriber_view_id);
            mContainer.addView(subscriber.getView());
        } else {
            int id = getResIdForSubscriberIndex(mSubscribers.size() - 1);
            subscriber.getView().setId(id);
            mContainer.addView(subscriber.getView());
        }
        // Layout is rebuilt for the new count, then the call controls appear, since a remote party
        // is now connected.
        calculateLayout();
        mMuteMeeting.setVisibility(View.VISIBLE);
        mEndMeeting.setVisibility(View.VISIBLE);
        // Runs 2000 ms later on the UI thread and scrolls the page so the meeting frame's top edge
        // is in view.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0, mFLMeeting.getTop());
            }
        }, 2000);

    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
        Log.d(TAG, "onStreamDropped: Stream " + stream.getStreamId() + " dropped from session " + session.getSessionId());

        Subscriber subscriber = mSubscriberStreams.get(stream);
        // A stream with no recorded subscriber was never subscribed here, so there is nothing to
        // remove.
        if (subscriber == null) {
            return;
        }
        mSubscribers.remove(subscriber);
        mSubscriberStreams.remove(stream);
        mContainer.removeView(subscriber.getView());
        // All remaining views are detached and re-added with ids reassigned from their new
        // positions, keeping ids contiguous for calculateLayout; with A, B, C holding
        // subscriber_view_id, entry 1 and entry 2, dropping B leaves C with entry 1.
        for (int i = 0; i < mSubscribers.size(); i++) {
            Subscriber streamSubscriber = mSubscribers.get(i);
            mContainer.removeView(streamSubscriber.getView());
        }
        for (int i = 0; i < mSubscribers.size(); i++) {
            if (i == 0) {
                mSubscribers.get(i).getView().setId(R.id.subscriber_view_id);
                mContainer.addView(mSubscribers.get(i).getView());
            } else {
                mSubscribers.get(i).getView().setId(getResIdForSubscriberIndex(i));
                mContainer.addView(mSubscribers.get(i).getView());
            }
        }
        // Losing the last remote stream ends the meeting, with the same teardown as the completed
        // status in getAppointmentDetails.
        if (mSubscribers.size() == 0) {
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise; any exception inside is only logged, skipping the remaining steps.
            runOnUiThread(new Runnable() {
                public void run() {

                    try {
                        setStatusProgress(100);
                        bootstrapProgressBar.setBootstrapBrand(DefaultBootstrapBrand.SUCCESS);

                        disableButtonsAfterStartMeeting();                      //after meeting end - no button are there except exit button
                        tv_appointment_status.setText(getString(R.string.msg_status_end));
                        // Capture is stopped and the capturer destroyed before the session is
                        // disconnected, which also releases the publisher.
                        BaseVideoCapturer capturer = mPublisher.getCapturer();
                        if (capturer != null) {
                            capturer.stopCapture();
                            capturer.destroy();
                        }
                        disconnectSession();
                        mFLMeeting.setVisibility(View.GONE);
                        mFLMeeting.removeAllViews();
                        mLlProgressStatus.setVisibility(View.VISIBLE);
                        if (manager != null && myPhoneStateListener != null) {
                            // LISTEN_NONE unregisters the call-state listener, so speaker handling
                            // stops once the meeting is over.
                            manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            calculateLayout();

        }
    }

    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
        Log.d(TAG, "onStreamCreated: Own stream " + stream.getStreamId() + " created");
    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
        Log.d(TAG, "onStreamDestroyed: Own stream " + stream.getStreamId() + " destroyed");
    }

    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        Log.d(TAG, "onError: Error (" + opentokError.getMessage() + ") in publisher");
        Toast.makeText(this, "Session error. See the logcat please.", Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Builds a fresh constraint set for the current subscriber count and applies it to
     * main_container; with zero subscribers no branch matches and an empty set is applied.
     */
    private void calculateLayout() {
        ConstraintSetHelper constraintSetHelper = new ConstraintSetHelper(R.id.main_container);
        int nSubscribers = mSubscribers.size();
        if (nSubscribers == 1) {
            // One subscriber fills the container.
            constraintSetHelper.layoutViewFullScreen(R.id.subscriber_view_id);
        } else if (nSubscribers == 2) {
            // Two subscribers are stacked: subscriber_view_id on top, bounded by the container's
            // top, then array entry 1 bounded by its bottom, both at full width.
            int id = getResIdForSubscriberIndex(1);
            constraintSetHelper.layoutViewAboveView(R.id.subscriber_view_id, id);
            constraintSetHelper.layoutViewWithTopBound(R.id.subscriber_view_id, R.id.main_container);
            constraintSetHelper.layoutViewWithBottomBound(id, R.id.main_container);
            constraintSetHelper.layoutViewAllContainerWide(R.id.subscriber_view_id, R.id.main_container);
            constraintSetHelper.layoutViewAllContainerWide(id, R.id.main_container);
        } else if (nSubscribers > 1 && nSubscribers % 2 == 1) {
            constraintSetHelper.layoutViewWithTopBound(R.id.subscriber_view_id, R.id.main_container);
            constraintSetHelper.layoutViewAllContainerWide(R.id.subscriber_view_id, R.id.main_container);
            // i walks 1, 3, 5, …, so each pass lays out the row of entries i and i+1, placed under
            // the first view on the first pass and under the row before it after that.
            for (int i = 1; i < nSubscribers; i = i + 2) {
                if (i == 1) {
                    constraintSetHelper.layoutViewAboveView(R.id.subscriber_view_id, getResIdForSubscriberIndex(i));
                    constraintSetHelper.layoutViewAboveView(R.id.subscriber_view_id, getResIdForSubscriberIndex(i + 1));
                } else {
                    constraintSetHelper.layoutViewAboveView(getResIdForSubscriberIndex(i - 2), getResIdForSubscriberIndex(i));
                    constraintSetHelper.layoutViewAboveView(getResIdForSubscriberIndex(i - 1), getResIdForSubscriberIndex(i + 1));
                }
                constraintSetHelper.layoutTwoViewsOccupyingAllRow(getResIdForSubscriberIndex(i), getResIdForSubscriberIndex(i + 1));
            }
            constraintSetHelper.layoutViewWithBottomBound(getResIdForSubscriberIndex(nSubscribers - 2), R.id.main_container);
            constraintSetHelper.layoutViewWithBottomBound(getResIdForSubscriberIndex(nSubscribers - 1),  R.id.main_container);
        } else if (nSubscribers > 1) {
            constraintSetHelper.layoutViewWithTopBound(R.id.subscriber_view_id, R.id.main_container);
            constraintSetHelper.layoutViewWithTopBound(getResIdForSubscriberIndex(1), R.id.main_container);
            constraintSetHelper.layoutTwoViewsOccupyingAllRow(R.id.subscriber_view_id, getResIdForSubscriberIndex(1));
            for (int i = 2; i < nSubscribers; i = i + 2) {
                if (i == 2) {
                    constraintSetHelper.layoutViewAboveView(R.id.subscriber_view_id, getResIdForSubscriberIndex(i));
                    constraintSetHelper.layoutViewAboveView(getResIdForSubscriberIndex(1), getResIdForSubscriberIndex(i + 1));
                } else {
                    constraintSetHelper.layoutViewAboveView(getResIdForSubscriberIndex(i - 2), getResIdForSubscriberIndex(i));
                    constraintSetHelper.layoutViewAboveView(getResIdForSubscriberIndex(i - 1), getResIdForSubscriberIndex(i + 1));
                }
                constraintSetHelper.layoutTwoViewsOccupyingAllRow(getResIdForSubscriberIndex(i), getResIdForSubscriberIndex(i + 1));
            }
            constraintSetHelper.layoutViewWithBottomBound(getResIdForSubscriberIndex(nSubscribers - 2), R.id.main_container);
            constraintSetHelper.layoutViewWithBottomBound(getResIdForSubscriberIndex(nSubscribers - 1),  R.id.main_container);
        }
        // Nothing changes on screen until the finished set is applied to mContainer here.
        constraintSetHelper.applyToLayout(mContainer, true);
    }

    /**
     * Unsubscribes and destroys every subscriber, removes and destroys the publisher, then
     * disconnects; mSession is cleared later, by onDisconnected.
     */
    private void disconnectSession() {
        if (mSession == null) {
            return;
        }

        if (mSubscribers.size() > 0) {
            for (Subscriber subscriber : mSubscribers) {
                if (subscriber != null) {
                    mSession.unsubscribe(subscriber);
                    subscriber.destroy();
                }
            }
        }

        // The publisher view is removed from both containers; removeView does nothing for a view
        // that isn't a child of that container.
        if (mPublisher != null) {
            mPublisherViewContainer.removeView(mPublisher.getView());
            mSession.unpublish(mPublisher);
            mContainer.removeView(mPublisher.getView());
            mPublisher.destroy();
            mPublisher = null;
        }
        mSession.disconnect();
    }

    /**
     * The dialog can't be cancelled by back or an outside tap; only YES, which checks the network
     * and then calls declineMeeting, or CANCEL closes it.
     */
    private void showDeclineConfirmationDialog() {
        android.support.v7.app.AlertDialog.Builder alertdialogBuilder = new android.support.v7.app.AlertDialog.Builder(mContext);
        alertdialogBuilder.setTitle("Confirmation");
        alertdialogBuilder.setMessage("Are you sure you want to decline this request?");
        alertdialogBuilder.setCancelable(false);

        alertdialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    declineMeeting();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertUtil.messageAlert(mContext, getString(R.string.msg_no_internet));
                        }
                    });

                }

            }
        });


        alertdialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertdialogBuilder.show();
    }

    @Override
    public void onClick(View view) {

        // Views are matched by reference; while prefManager.isTourDone() returns false,
        // start, decline and the status area show coach-mark hints instead of acting.
        if (view == mBtnStartMeeting) {
            if (!prefManager.isTourDone()) {
                showHint(view);
            } else {
                if (NetworkUtil.isNetworkAvailable(MainActivity.this)) {
                    // The status area is hidden once the user commits to starting, and shown again
                    // by the teardown paths.
                    mLlProgressStatus.setVisibility(View.GONE);
                    startMeeting();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertUtil.messageAlert(mContext, getString(R.string.msg_no_internet));
                        }
                    });
                }
            }
        } else if (view == mBtnDecline) {
            if (!prefManager.isTourDone()) {
                showHint(view);
            } else {
                showDeclineConfirmationDialog();
            }
        } else if (view == mEndMeeting) {
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                showEndAlertDialog();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertUtil.messageAlert(mContext, getString(R.string.msg_no_internet));
                    }
                });

            }
            // Polling stops as soon as end is tapped, whether or not the dialog appears or the
            // user later answers NO.
            stoptimertask();

        } else if (view == mMuteMeeting) {
            // Turns published audio off or on and swaps the icon, so the mute drawable is shown
            // while the microphone is off.
            if (publisherAudio) {
                mPublisher.setPublishAudio(false);
                publisherAudio = false;
                mMuteMeeting.setBackgroundResource(R.drawable.mute);
            } else {
                mPublisher.setPublishAudio(true);
                publisherAudio = true;
                mMuteMeeting.setBackgroundResource(R.drawable.unmute);

            }
        } else if (view == mBtnExit) {
            // Closes every activity in this task and ends the process.
            finishAffinity();
            finish();
            System.exit(0);
            finishAndRemoveTask();
        } else if (view == mLlProgressStatus) {
            if (!prefManager.isTourDone()) {
                showHint(view);
            }
        }
    }

    /**
     * On YES it tears the meeting down the same way as a dropped last stream, but it doesn't
     * change the progress bar or status text and makes no server call; polling was already stopped
     * by onClick, so the screen updates again only when onPushNotification restarts it.
     */
    public void showEndAlertDialog() {
        android.support.v7.app.AlertDialog.Builder alertdialogBuilder = new android.support.v7.app.AlertDialog.Builder(mContext);
        alertdialogBuilder.setMessage(getString(R.string.end_alert));
        alertdialogBuilder.setCancelable(false);

        alertdialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            BaseVideoCapturer capturer = mPublisher.getCapturer();
                            if (capturer != null) {
                                capturer.stopCapture();
                                capturer.destroy();
                            }
                            disconnectSession();
                            mFLMeeting.setVisibility(View.GONE);
                            mFLMeeting.removeAllViews();

                            if (manager != null && myPhoneStateListener != null) {
                                manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        });


        alertdialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertdialogBuilder.show();

    }

    /**
     * Polling stops first, so during and after a successful start only push notifications through
     * onPushNotification refresh the status; a false body only hides the progress dialog.
     */
    private void startMeeting() {
        try {
            stoptimertask();
            mProgressBar.show();
            String eventURL = Constants.GET_START_MEETING + mAppointmentId;
            Call<Boolean> call = mApiInterface.startMeeting(eventURL);
            call.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    mProgressBar.hide();
                    if (response.isSuccessful()) {
                        boolean result = response.body();
                        if (result) {
                            // The ids must be in OpenTokConfig before requestPermissions, both for
                            // the immediate connect and for its rerun after permissions are
                            // granted; they are null if getSessionId hasn't returned yet.
                            OpenTokConfig.SESSION_ID = mSessionId;
                            OpenTokConfig.TOKEN = mToken;
                            requestPermissions();
                            mFLMeeting.setVisibility(View.VISIBLE);
                            // From here on, call-state changes reach StatePhoneReceiver, which
                            // restores speaker audio when a phone call ends.
                            if (manager != null && myPhoneStateListener != null) {
                                manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                            }
                            disableButtonsAfterStartMeeting();
                        }

                    } else {
                        try {
                            // Non-success HTTP codes are passed to
                            // CommonUtilities.checkFailureResponse, and anything it throws is only
                            // logged.
                            CommonUtilities.getInstance(mContext).checkFailureResponse(response.code());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    mProgressBar.hide();
                    AlertUtil.messageAlert(mContext, getString(R.string.some_error));
                }
            });
        } catch (Exception ex) {
            mProgressBar.hide();
            ex.printStackTrace();
        }
    }

    /**
     * Tells the server the family declined; on true it stops the timer and polls once more, so the
     * declined branch of getAppointmentDetails redraws the screen, and the timer isn't restarted.
     */
    public void declineMeeting() {
        try {
            mProgressBar.show();
            String eventURL = Constants.GET_DECLINE_MEETING + mAppointmentId;
            Call<Boolean> call = mApiInterface.declineMeeting(eventURL);
            call.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    mProgressBar.hide();
                    if (response.isSuccessful()) {
                        boolean result = response.body();
                        if (result) {
                            stoptimertask();
                            getAppointmentDetails();
                        }

                    } else {
                        try {
                            CommonUtilities.getInstance(mContext).checkFailureResponse(response.code());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    mProgressBar.hide();
                    AlertUtil.messageAlert(mContext, getString(R.string.some_error));
                }
            });
        } catch (Exception ex) {
            mProgressBar.hide();
            ex.printStackTrace();
        }
    }

    /**
     * Only stores the session id and token; nothing connects until startMeeting succeeds and
     * copies them into OpenTokConfig.
     */
    public void getSessionId() {
        try {

            mProgressBar.show();
            String eventURL = Constants.GET_SESSION_ID + mAppointmentId;
            Call<SessionDetail> call = mApiInterface.getSessionID(eventURL);
            call.enqueue(new Callback<SessionDetail>() {
                @Override
                public void onResponse(Call<SessionDetail> call, Response<SessionDetail> response) {
                    mProgressBar.hide();
                    if (response.isSuccessful()) {
                        SessionDetail sessionDetail = response.body();
                        mSessionId = sessionDetail.getSessionId();
                        mToken = sessionDetail.getToken();
                    } else {
                        try {
                            CommonUtilities.getInstance(mContext).checkFailureResponse(response.code());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SessionDetail> call, Throwable t) {
                    mProgressBar.hide();
                    AlertUtil.messageAlert(mContext, getString(R.string.some_error));
                }
            });
        } catch (Exception ex) {
            mProgressBar.hide();
            ex.printStackTrace();
        }
    }

    /**
     * Maps one appointment-details response onto the screen, and it is the only place most status
     * changes stop or keep polling. Status ids are compared with integers parsed from string
     * resources, and the checks run in order, so the first match wins.
     */
    public void getAppointmentDetails() {
        try {
            mProgressBar.show();
            final String eventURL = Constants.GET_APPOINTMENT_DETAILS + mAppointmentId;
            Call<AppointmentDetails> call = mApiInterface.getAppointmentDetailsVitals(eventURL);
            call.enqueue(new Callback<AppointmentDetails>() {
                @Override
                public void onResponse(Call<AppointmentDetails> call, Response<AppointmentDetails> response) {
                    // Retrofit delivers callbacks on the main thread on Android, so this block and
                    // later runOnUiThread calls run at once.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mProgressBar.hide();
                        }
                    });
                    if (response.isSuccessful()) {
                        AppointmentDetails responseData = response.body();
                        setResponseValues(responseData);
                        mPatientId = responseData.getPatientId();

                        // The family member's own declined status is tested first, so it wins over
                        // any provider-side status and is final: red bar at 100 and polling
                        // stopped.
                        if (responseData.getFamilyMemberLastStatus().equalsIgnoreCase(getString(R.string.lbl_status_declined))) {
                            stoptimertask();
                            setStatusProgress(100);
                            bootstrapProgressBar.setBootstrapBrand(DefaultBootstrapBrand.DANGER);
                            stoptimertask();
                            disableButtonsAfterStartMeeting();
                            tv_appointment_status.setText("You  " + getString(R.string.msg_status_declined));

                        } else if (responseData.getLastStatusId() == Integer.parseInt(getString(R.string.lbl_status_id_Sent))) {
                            enableButtonToStart(false, true);
                            setStatusProgress(25);
                            bootstrapProgressBar.setBootstrapBrand(DefaultBootstrapBrand.SUCCESS);
                            // The first active status seen triggers the single session-info fetch,
                            // so the token is ready before Start can appear.
                            if (!isSessionIdRequested) {
                                isSessionIdRequested = true;
                                getSessionId();
                            }
                            tv_appointment_status.setText(getString(R.string.msg_status_sent) + " " +responseData.getProviderName());

                        } else if (responseData.getLastStatusId() == Integer.parseInt(getString(R.string.lbl_status_id_read))) {
                            enableButtonToStart(false, true);
                            setStatusProgress(50);
                            bootstrapProgressBar.setBootstrapBrand(DefaultBootstrapBrand.SUCCESS);
                            if (!isSessionIdRequested) {
                                isSessionIdRequested = true;
                                getSessionId();
                            }
                            tv_appointment_status.setText(getString(R.string.msg_status_read) + " " +responseData.getProviderName());
                        } else if (responseData.getLastStatusId() == Integer.parseInt(getString(R.string.lbl_status_id_started_attendee))) {
                            // If the family member already started, only Start is shown so they
                            // can rejoin; otherwise Start and Decline are both offered.
                            if(responseData.getFamilyMemberLastStatus().equals(getString(R.string.lbl_status_started))){
                                enableButtonToStart(true, false);
                            }else{
                                enableButtonToStart(true, true);
                            }
                            setStatusProgress(75);
                            bootstrapProgressBar.setBootstrapBrand(DefaultBootstrapBrand.SUCCESS);
                            if (!isSessionIdRequested) {
                                isSessionIdRequested = true;
                                getSessionId();
                            }
                            tv_appointment_status.setText(getString(R.string.lbl_status_started) + " " +responseData.getProviderName());
                        } else if (responseData.getLastStatusId() == Integer.parseInt(getString(R.string.lbl_status_id_transferred))) {
                            enableButtonToStart(false, true);
                            setStatusProgress(75);
                            if (!isSessionIdRequested) {
                                isSessionIdRequested = true;
                                getSessionId();
                            }
                            bootstrapProgressBar.setBootstrapBrand(DefaultBootstrapBrand.SUCCESS);
                            if(responseData.isAppointmentTransferred()){
                                tv_appointment_status.setText(responseData.getProviderName() + " " + getString(R.string.msg_status_transferred)+ " "+responseData.getTransferredProviderName());
                            }
                        } else if (responseData.getLastStatusId() == Integer.parseInt(getString(R.string.lbl_status_id_started_host))) {
                            // Host started: Decline is hidden when the family member's own status
                            // id equals the started-attendee id; the text then carries the nurse's
                            // name, not the provider's.
                            if(responseData.getFamilyMemberLastStatusId() == Integer.parseInt(getString(R.string.lbl_status_id_started_attendee))){
                                enableButtonToStart(true, false);
                            }else{
                                enableButtonToStart(true, true);
                            }

                            setStatusProgress(75);
                            if (!isSessionIdRequested) {
                                isSessionIdRequested = true;
                                getSessionId();
                            }
                            bootstrapProgressBar.setBootstrapBrand(DefaultBootstrapBrand.SUCCESS);
                            tv_appointment_status.setText(getString(R.string.msg_status_done) + " " + responseData.getNurseName());
                        } else if (responseData.getLastStatusId() == Integer.parseInt(getString(R.string.lbl_status_id_completed))) {
                            stoptimertask();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        setStatusProgress(100);
                                        bootstrapProgressBar.setBootstrapBrand(DefaultBootstrapBrand.SUCCESS);

                                        disableButtonsAfterStartMeeting();                      //after meeting end - no button are there except exit button
                                        tv_appointment_status.setText(getString(R.string.msg_status_end));
                                        BaseVideoCapturer capturer = mPublisher.getCapturer();
                                        if (capturer != null) {
                                            capturer.stopCapture();
                                            capturer.destroy();
                                        }
                                        disconnectSession();
                                        mFLMeeting.setVisibility(View.GONE);
                                        mFLMeeting.removeAllViews();
                                        mLlProgressStatus.setVisibility(View.VISIBLE);
                                        if (manager != null && myPhoneStateListener != null) {
                                            manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        } else {
                            setStatusProgress(100);
                            bootstrapProgressBar.setBootstrapBrand(DefaultBootstrapBrand.DANGER);
                            stoptimertask();
                            disableButtonsAfterStartMeeting();
                            if (responseData.getLastStatusId() == Integer.parseInt(getString(R.string.lbl_status_id_declined))) {
                                tv_appointment_status.setText(responseData.getProviderName() + " " + getString(R.string.msg_status_declined));
                            } else if (responseData.getLastStatusId() == Integer.parseInt(getString(R.string.lbl_status_id_callBack))) {
                                tv_appointment_status.setText(responseData.getProviderName() + " " + getString(R.string.msg_status_no_call));
                            } else if (responseData.getLastStatusId() == Integer.parseInt(getString(R.string.lbl_status_id_cancelled))) {
                                tv_appointment_status.setText(getString(R.string.msg_status_cancelled) + " " + responseData.getProviderName());
                            } else if (responseData.getLastStatusId() == Integer.parseInt(getString(R.string.lbl_status_id_expired))) {
                                tv_appointment_status.setText(getString(R.string.msg_status_expired));
                            }
                        }

                        // In tour mode, whatever the branch above showed is replaced: polling
                        // stops and a sample state appears, with Exit visible, the bar at 50 and
                        // the read text followed by a fixed sample name.
                        if (!prefManager.isTourDone()) {
                            stoptimertask();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    mBtnStartMeeting.setVisibility(View.GONE);
                                    mBtnDecline.setVisibility(View.GONE);
                                    mBtnExit.setVisibility(View.VISIBLE);
                                    bootstrapProgressBar.setBootstrapBrand(DefaultBootstrapBrand.SUCCESS);
                                    bootstrapProgressBar.setProgress(50);
                                    tv_appointment_status.setText(getString(R.string.msg_status_read) + " Dr. Alex Sample");

                                }
                            });

                            // post queues the click behind the updates above, so the tour starts
                            // on the status area only after the sample state is drawn.
                            mLlProgressStatus.post(new Runnable() {
                                @Override
                                public void run() {
                                    mLlProgressStatus.performClick();
                                }
                            });


                        }


                    } else {
                        // A non-success response means the appointment can't be shown: polling
                        // stops, and the dialog's OK button closes the activity.
                        stoptimertask();
                        new AlertDialog.Builder(mContext)
                                .setTitle(getString(R.string.lbl_invalid_appointment))
                                .setMessage(getString(R.string.lbl_appointment_details_not_found))
                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        finish();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert).show();

                        try {
                            CommonUtilities.getInstance(mContext).checkFailureResponse(response.code());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppointmentDetails> call, Throwable t) {
                    // A network failure shows an alert but leaves the timer running, so the next
                    // period tries again.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mProgressBar.hide();
                            AlertUtil.messageAlert(mContext, getString(R.string.some_error));
                        }
                    });
                }
            });
        } catch (Exception ex) {

            runOnUiThread(new Runnable() {
                public void run() {
                    mProgressBar.hide();
                }
            });
            ex.printStackTrace();
        }
    }

    /**
     * Wraps the update in runOnUiThread, so callers on any thread can set the bar's value.
     */
    public void setStatusProgress(final int progress) {
        runOnUiThread(new Runnable() {
            public void run() {
                bootstrapProgressBar.setProgress(progress);
            }
        });
    }


    /**
     * Final state: only Exit is reachable.
     */
    private void disableButtonsAfterStartMeeting() {//after meeting end - no button are there except exit button
        mBtnStartMeeting.setVisibility(View.GONE);
        mBtnDecline.setVisibility(View.GONE);
        mBtnExit.setVisibility(View.VISIBLE);
    }

    /**
     * Exit is always hidden here, because the appointment is still actionable whenever start or
     * decline may be offered.
     */
    private void enableButtonToStart(boolean start, boolean decline) {
        if(start){
            mBtnStartMeeting.setVisibility(View.VISIBLE);
        }else {
            mBtnStartMeeting.setVisibility(View.GONE);
        }
        if(decline){
            mBtnDecline.setVisibility(View.VISIBLE);
        }else{
            mBtnDecline.setVisibility(View.GONE);
        }
        mBtnExit.setVisibility(View.GONE);
    }


    private void setResponseValues(AppointmentDetails responseData) {
        mPatientNameHeader.setText(responseData.getPatientName());

        // The free-text reason goes on a second line under the reason name, only when it is
        // non-null and non-empty.
        if (responseData.getReasonForCall() != null && !responseData.getReasonForCall().isEmpty()) {
            mReasonForCall.setText(responseData.getReasonForCallName() + "\n" + responseData.getReasonForCall());
        } else {
            mReasonForCall.setText(responseData.getReasonForCallName());
        }

        mProviderName.setText(responseData.getProviderName());
        mCallFrom.setText(responseData.getCallFrom());
    }


    /**
     * Returns false whenever Play services aren't ready: a fixable problem shows Google's
     * resolution dialog, and anything else shows a toast and closes the activity.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported by Google Play Services.");
                Toast.makeText(this, "This device is not supported by Google Play Services.", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Token registration is skipped entirely when checkPlayServices fails.
     */
    public void registerWithNotificationHubs() {
        if (checkPlayServices()) {
            // Start the service that registers this device for push notifications.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    /**
     * A push notification for another appointment is ignored; the ids are compared as strings, so
     * the int id is converted first.
     */
    public void onPushNotification(final String appointmentId, final String notificationMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (appointmentId.equals(String.valueOf(mAppointmentId))) {
                    // The old timer is cancelled before startTimer so only one polling loop ever
                    // runs, and the direct call refreshes the screen without waiting for the
                    // timer.
                    stoptimertask();
                    getAppointmentDetails();
                    startTimer();

                }
            }
        });
    }

    /**
     * Hops onto the UI thread because registerDeviceToken shows a progress dialog and may show an
     * alert.
     */
    public void register(final String token) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                registerDeviceToken(token);
            }
        });

    }

    /**
     * Sends the push token together with the appointment id and Android platform flags; a
     * successful response is not examined beyond hiding the progress dialog.
     */
    public void registerDeviceToken(String token) {
        try {
            mProgressBar.show();
            RegisterDeviceToken request = new RegisterDeviceToken();
            request.setAppointmentId(mAppointmentId);
            Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            request.setDeviceToken(token);
            request.setAndroid(true);
            request.setIsiOS(false);
            mApiInterface.registerDeviceToken(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    mProgressBar.hide();
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    mProgressBar.hide();
                    AlertUtil.messageAlert(mContext, getString(R.string.some_error));
                }
            });
        } catch (Exception ex) {
            mProgressBar.hide();
            ex.printStackTrace();
        }
    }


    /**
     * Shows one step of the coach-mark tour on the given view; each step's NEXT button simulates a
     * click on the following target. The chain is status area (bar to 75), then start (bar to 100,
     * red), then decline, whose EXIT button ends the tour; SKIP ends it at any step.
     */
    private void showHint(final View view) {
        String message = "";
        String buttonText = "NEXT";

        switch (view.getId()) {

            case R.id.ll_status:
                message = getString(R.string.coach_mark_message1);
                buttonText = "NEXT";
                break;

            case R.id.btn_start_meeting:
                message = getString(R.string.coach_mark_message3);
                buttonText = "NEXT";
                break;

            case R.id.btn_decline:
                message = getString(R.string.coach_mark_message4);
                buttonText = "EXIT";
                break;
        }
        // Top-right button: closes the current hint, then advances the tour according to the view
        // that was highlighted.
        SimpleButtonContentHolder nextHolder = new SimpleButtonContentHolder.Builder(view.getContext())
                .setWidth(WindowManager.LayoutParams.WRAP_CONTENT)
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setRules(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT)
                .setButtonText(buttonText)
                .setCloseHintCaseOnClick(true)
                .setButtonStyle(R.style.buttonNice)
                .setOnClick(new SimpleButtonContentHolder.OnClickButtonListener() {
                    @Override
                    public void onClick() {
                        switch (view.getId()) {

                            case R.id.ll_status:
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        mBtnStartMeeting.setVisibility(View.VISIBLE);
                                        mBtnDecline.setVisibility(View.VISIBLE);
                                        mBtnExit.setVisibility(View.GONE);
                                        bootstrapProgressBar.setProgress(75);
                                        tv_appointment_status.setText(getString(R.string.lbl_status_started) + " Dr. Alex Sample");
                                    }
                                });

                                // Posting the click lets the visibility changes above take effect
                                // first; the tap reaches onClick, which shows the next hint
                                // because tour mode is still on.
                                mBtnStartMeeting.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBtnStartMeeting.performClick();
                                    }
                                });

                                break;

                            case R.id.btn_start_meeting:
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        bootstrapProgressBar.setProgress(100);
                                        bootstrapProgressBar.setBootstrapBrand(DefaultBootstrapBrand.DANGER);
                                        tv_appointment_status.setText("Dr. Alex Sample " + getString(R.string.msg_status_declined));
                                    }
                                });
                                mBtnDecline.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBtnDecline.performClick();
                                    }
                                });
                                break;

                            case R.id.btn_decline:
                                // The tour is marked done and the activity restarted as a fresh
                                // task with the same appointment id, so real polling begins from a
                                // clean state.
                                prefManager.setTourDone(true);
                                Intent intent = new Intent(mContext, MainActivity.class);
                                if (mAppointmentId != -1) {
                                intent.putExtra(Constants.KEY_SMS_APPOINTMENT_ID, String.valueOf(mAppointmentId));
                            }
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                                break;
                        }
                    }
                })
                .build();

        // Top-left SKIP button: ends the tour at any step with the same mark-done-and-restart
        // sequence as the final EXIT.
        SimpleButtonContentHolder skipHolder = new SimpleButtonContentHolder.Builder(view.getContext()).setWidth(WindowManager.LayoutParams.WRAP_CONTENT).setHeight(WindowManager.LayoutParams.WRAP_CONTENT).setRules(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT).setButtonText("SKIP").setButtonStyle(R.style.buttonNice).setOnClick(new SimpleButtonContentHolder.OnClickButtonListener() {
            @Override
            public void onClick() {
                prefManager.setTourDone(true);
                Intent intent = new Intent(mContext, MainActivity.class);
                if (mAppointmentId != -1) {
                    intent.putExtra(Constants.KEY_SMS_APPOINTMENT_ID, String.valueOf(mAppointmentId));
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        }).build();

        CustomHintContentHolder customHintContentHolder = new CustomHintContentHolder.Builder(view.getContext())
                .setContentText(message)
                .setBorder(R.dimen.bubble_border, android.R.color.white)
                .setArrowSize(R.dimen.arrow_width, R.dimen.arrow_height)
                .setBackgroundColor(Color.WHITE)
                .setMargingByResourcesId(R.dimen.activity_vertical_margin, R.dimen.activity_horizontal_margin, R.dimen.activity_vertical_margin, R.dimen.activity_horizontal_margin)
                .setContentPaddingByResourcesId(R.dimen.small_margin, R.dimen.small_margin, R.dimen.small_margin, R.dimen.small_margin)
                .setContentStyle(R.style.content_dark)
                .build();

        // Dims the window around the target, animates a rectangular reveal, fades in the message
        // bubble and attaches both buttons; setCloseOnTouchView(false) means tapping the
        // highlighted view doesn't close the hint, so the buttons are the way out.
        new HintCase(this.getWindow().getDecorView()).setTarget(view, false).setBackgroundColorByResourceId(R.color.custom_showcase_bg).setShapeAnimators(new RevealRectangularShapeAnimator(), new UnrevealRectangularShapeAnimator()).setHintBlock(customHintContentHolder, new FadeInContentHolderAnimator()).setExtraBlock(nextHolder, new SlideInFromRightContentHolderAnimator(), new SlideOutFromRightContentHolderAnimator()).setExtraBlock(skipHolder).setCloseOnTouchView(false).show();
    }

    /**
     * Puts the audio back on the speakerphone once a phone call has ended.
     */
    public class StatePhoneReceiver extends PhoneStateListener {
        /**
         * Stored from the constructor but not read; onCallStateChanged uses the enclosing
         * activity's application context.
         */
        Context context;

        public StatePhoneReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Only the transition back to idle is handled; ringing and off-hook states are
            // ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    try {
                        // Waits 500 ms on the listener's thread before changing audio routing, and
                        // an interrupt just skips the rest of the wait.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                    AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        // Audio mode is set to MODE_IN_COMMUNICATION and routed to the speakerphone
                        // so the video call's audio comes from the loudspeaker again.
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(true);
                    }
                    break;

            }
        }
    }
}
