/*
 * Stand-in for the phone and for the people at the other end: runs the app in Robolectric as a
 * phone would, with the stubs/ backend on this machine, and takes the lines of a user's part
 * (see README.md). Activities the app starts are started in turn, services it starts are run,
 * finished ones are closed; after each line it tells what the screen shows.
 */
package phone;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapProgressBar;
import com.brariza.family.rest.APIClient;
import com.brariza.family.ui.activities.MainActivity;
import com.brariza.family.util.OpenTokConfig;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.Session;
import com.opentok.android.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

public class Phone {

    private static final String[] INSTALL_GRANTED = {"android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE", "android.permission.WAKE_LOCK",
            "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.READ_PHONE_STATE"};

    public final BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Session> remotes = new ArrayList<>();
    private final List<MainActivity> appointments = new ArrayList<>();
    private final StringBuilder events = new StringBuilder();
    private ShadowActivity.PermissionsRequest answered;
    private Toast lastToast;
    private int notificationsSeen;

    /** Starts the backend from the data file and points the app at it. */
    public Phone(String dataFile) throws IOException {
        backend = BackendServer.start(0, dataFile);
        System.setProperty(APIClient.SERVER_URL_PROPERTY, backend.url());
        shadowOf(app).grantPermissions(INSTALL_GRANTED);
        // Exit in the app ends the app, not the phone.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement element : new Throwable().getStackTrace()) {
                    if (element.getClassName().startsWith("com.brariza.family.")) {
                        // On a phone System.exit ends the app's process; here a call coming from
                        // the app's own classes throws instead, and click turns that into the app
                        // exiting by closing every activity, while exits from other code go ahead.
                        throw new SecurityException("System.exit");
                    }
                }
            }
        });
    }

    /** Starts the app from the launcher, or from a link when one is given. */
    public void launch(String link) {
        Intent intent = link == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        start(intent);
        settle(0);
    }

    /** The phone is switched off: the app's activities, its polling and the remote parties end. */
    public void shutdown() {
        closeAll();
        for (Session session : remotes) {
            session.disconnect();
        }
        for (MainActivity activity : appointments) {
            activity.stoptimertask();
        }
        backend.stop();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs one line of the user's part and returns the screen after it. */
    public String run(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 3);
        String rest = line.trim().contains(" ") ? line.trim().substring(words[0].length()).trim() : "";
        switch (words[0]) {
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "click":
                click(rest);
                break;
            case "back":
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else if (current() != null) {
                    current().onBackPressed();
                }
                break;
            case "wait":
                settle(Double.parseDouble(words[1]));
                return screen();
            case "allow":
            case "deny":
                answer(words[0].equals("allow"), line.trim().endsWith("always"));
                break;
            case "join":
                join();
                break;
            case "leave":
                remotes.remove(remotes.size() - 1).disconnect();
                break;
            case "push":
                String[] text = rest.substring(words[1].length()).split("\\|", 2);
                Bundle bundle = new Bundle();
                bundle.putString("appointmentId", words[1]);
                bundle.putString("title", text[0].trim());
                bundle.putString("message", text.length > 1 ? text[1].trim() : "");
                // The push goes straight to the handler registered with NotificationsManager, with
                // no push service in between; when no handler is registered it is dropped.
                NotificationsManager.receive(app, bundle);
                break;
            case "call":
                TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
                shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
                shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "5550100");
                AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
                events.append("audio: ").append(audio.getMode() == AudioManager.MODE_IN_COMMUNICATION ? "in communication" : "normal")
                        .append(", speaker ").append(audio.isSpeakerphoneOn() ? "on" : "off").append('\n');
                break;
            case "status":
                HttpURLConnection connection = (HttpURLConnection) new URL(backend.url()
                        + "provider/setstatus?appointmentId=" + words[1] + "&statusId=" + words[2]).openConnection();
                events.append("backend: status ").append(connection.getResponseCode()).append('\n');
                connection.disconnect();
                break;
            case "shot":
                shot(words[1]);
                break;
            default:
                events.append("unknown line: ").append(line).append('\n');
        }
        settle(0);
        return screen();
    }

    private void start(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // the permission request, answered by allow or deny
        }
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        // Only activities of this app are started; an intent that resolves to another app, or to
        // nothing, is only reported, where a phone would hand it to that app or fail the start.
        if (name == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            name = info == null || !info.activityInfo.packageName.equals(app.getPackageName()) ? null : info.activityInfo.name;
        }
        if (name == null) {
            events.append("opened outside the app: ").append(intent.getAction()).append(' ').append(intent.getData()).append('\n');
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            // Clear-task is honoured here without the new-task flag that Android requires
            // alongside it, and it closes the whole stack, since this stack is the only task.
            closeAll();
        } else if (!stack.isEmpty()) {
            // The activity below is paused and stopped before the new one is created, whereas on a
            // phone it is stopped only after the new activity has resumed.
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
            stack.add(controller);
            controller.setup();
            if (controller.get() instanceof MainActivity) {
                appointments.add((MainActivity) controller.get());
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void close(ActivityController<? extends Activity> controller) {
        stack.remove(controller);
        controller.pause().stop().destroy();
    }

    private void closeAll() {
        while (!stack.isEmpty()) {
            close(stack.get(stack.size() - 1));
        }
    }

    private void runService(Intent intent) throws ClassNotFoundException {
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        if (IntentService.class.isAssignableFrom(type)) {
            Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
        } else {
            // A started service is created, given one start command and destroyed at once; on a
            // phone it keeps running until it stops itself or is stopped.
            Robolectric.buildService(type, intent).create().startCommand(0, 1).destroy();
        }
    }

    /**
     * Lets the app run: the main looper, started activities and services, finished activities,
     * for at least the given seconds and until no network call is running.
     */
    public void settle(double seconds) {
        OkHttpClient http = (OkHttpClient) APIClient.getClient().callFactory();
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        long quietSince = 0;
        while (true) {
            boolean busy = step();
            if (busy || http.dispatcher().runningCallsCount() > 0) {
                quietSince = 0;
            } else if (quietSince == 0) {
                quietSince = System.currentTimeMillis();
            }
            long now = System.currentTimeMillis();
            if (now >= end && quietSince != 0 && now - quietSince >= 100) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private boolean step() {
        boolean busy = false;
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                start(intent);
                busy = true;
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                runService(intent);
                busy = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    boolean top = i == stack.size() - 1;
                    // The finishing activity is fully destroyed before the one below it resumes;
                    // on a phone the one below resumes first, and the finishing one is stopped and
                    // destroyed after that.
                    close(stack.get(i));
                    if (top && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    busy = true;
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return busy;
    }

    private void click(String target) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Dialog dialog = dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : current() != null ? current().getWindow().getDecorView() : null;
        View view = root == null ? null : find(root, target);
        if (view != null) {
            try {
                tap(root, view);
            } catch (RuntimeException e) {
                if (!String.valueOf(e).contains("System.exit") && !String.valueOf(e.getCause()).contains("System.exit")) {
                    throw e;
                }
                events.append("the app exited\n");
                closeAll();
            }
            return;
        }
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (target.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                notification.contentIntent.send();
                return;
            }
        }
        events.append("nothing to click: ").append(target).append('\n');
    }

    /** A finger's tap on the middle of the view, scrolled into sight first; what lies on top gets it. */
    private void tap(View root, View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View find(String target) {
        View view = find(current().getWindow().getDecorView(), target);
        if (view == null) {
            throw new IllegalArgumentException("no view " + target);
        }
        return view;
    }

    /** A shown view with that id name, or a shown button with that label. */
    private static View find(View view, String target) {
        if (!view.isShown()) {
            return null;
        }
        if (target.equals(idName(view)) || view instanceof Button && target.equalsIgnoreCase(((Button) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return null;
        }
    }

    private void answer(boolean allow, boolean always) {
        ShadowActivity.PermissionsRequest request = current() == null ? null : shadowOf(current()).getLastRequestedPermission();
        if (request == null || request == answered) {
            events.append("no permission request on screen\n");
            return;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            if (allow) {
                shadowOf(app).grantPermissions(permission);
            } else if (app.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, !always);
            }
            results[i] = app.checkSelfPermission(permission);
        }
        current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** A remote party joins the appointment's video session and publishes its camera. */
    private void join() {
        final Session session = new Session.Builder(app, "remote", OpenTokConfig.SESSION_ID).build();
        session.setSessionListener(new Session.SessionListener() {
            @Override
            public void onConnected(Session s) {
                s.publish(new Publisher.Builder(app).name("remote " + remotes.size()).build());
            }

            @Override
            public void onDisconnected(Session s) {
            }

            @Override
            public void onError(Session s, OpentokError error) {
                events.append("remote party: ").append(error.getMessage()).append('\n');
            }

            @Override
            public void onStreamReceived(Session s, Stream stream) {
            }

            @Override
            public void onStreamDropped(Session s, Stream stream) {
            }
        });
        remotes.add(session);
        session.connect("remote-token-" + remotes.size());
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What the screen shows: the activity, its shown views, an open dialog, toasts and notifications. */
    public String screen() {
        StringBuilder out = new StringBuilder(events);
        events.setLength(0);
        Activity activity = current();
        out.append("== ").append(activity == null ? "(app closed)" : activity.getClass().getSimpleName()).append('\n');
        if (activity != null) {
            describe(activity.getWindow().getDecorView(), out, "  ");
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("dialog:\n");
            describe(dialog.getWindow().getDecorView(), out, "  ");
        }
        ShadowActivity.PermissionsRequest request = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            out.append("permission request: ").append(String.join(", ", request.requestedPermissions))
                    .append(" (allow, deny, deny always)\n");
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        for (Notification notification : notifications.subList(Math.min(notificationsSeen, notifications.size()), notifications.size())) {
            out.append("notification: ").append(notification.extras.getString(Notification.EXTRA_TITLE))
                    .append(" | ").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        notificationsSeen = notifications.size();
        return out.toString();
    }

    /** Each shown view that shows something: its class, id and text, value, page or picture. */
    private static void describe(View view, StringBuilder out, String indent) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        String what = null;
        if (view instanceof TextView) {
            what = "\"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof BootstrapProgressBar) {
            what = "progress " + ((BootstrapProgressBar) view).getProgress() + " " + ((BootstrapProgressBar) view).getBootstrapBrand();
        } else if (view instanceof ProgressBar) {
            what = "busy";
        } else if (view instanceof WebView) {
            what = "page " + shadowOf((WebView) view).getLastLoadedUrl();
        } else if (id != null && view.getBackground() != null && !(view instanceof ViewGroup)) {
            int resource = shadowOf(view.getBackground()).getCreatedFromResId();
            what = resource <= 0 ? "[picture]" : "[" + view.getResources().getResourceEntryName(resource) + "]";
        }
        if (what != null) {
            out.append(indent).append(view.getClass().getSimpleName().replace("AppCompat", ""))
                    .append(id == null ? "" : " " + id).append(": ").append(what).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out, indent);
            }
        }
    }

    /** A picture of the screen, with an open dialog drawn over it. */
    private void shot(String file) throws IOException {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        events.append("picture saved: ").append(file).append('\n');
    }
}
