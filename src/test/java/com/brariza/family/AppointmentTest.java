/*
 * Drives the app through the phone helper from PhoneTest. Each test sends text commands such as
 * join, click, status, push, wait and back, then checks the returned screen dump for view ids,
 * texts, progress lines and notifications. status sets an appointment's state on the fake backend,
 * and push sends a message for an appointment id. Eight of the ten tests mark the tour done first;
 * the two tour tests leave it undone.
 */
package com.brariza.family;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.brariza.family.services.MyInstanceIDService;
import com.brariza.family.services.RegistrationIntentService;
import com.brariza.family.util.PrefManager;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The appointment's status, decline, exit, first-visit tour and push. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest extends PhoneTest {

    @Test
    public void statusScreenShowsTheDetailsAndPollsThem() throws Exception {
        // Without this, the join would run the tour on a sample appointment, as the tour tests
        // show.
        tourDone();
        assertShows(join("123456"), "tv_patient_name_header: \"Maria Lopez\"",
                "tv_reason_for_call: \"Follow-up after discharge\nShort of breath", "tv_height: \"Dr. Samuel Ortiz\"",
                "tv_call_from: \"Nurse Anna Reed from Lakeside Clinic\"", "progress 25 SUCCESS", "btn_decline");
        // The joined state matches status 1 in the next test's table: progress 25 and decline
        // only.
        assertHides(phone.screen(), "btn_start_meeting", "btn_exit");
        // Only the backend changes here and nothing is pushed, so the new text after the wait must
        // come from the app polling.
        phone.run("status 1001 2");
        assertShows(phone.run("wait 21"), "tv_appointment_status: \"Request seen by Dr. Samuel Ortiz\"", "progress 50");
    }

    @Test
    public void eachStatusShowsItsTextProgressAndButtons() throws Exception {
        tourDone();
        join("123456");
        // Each row holds a status code, the expected text, the progress line with its color, and
        // the buttons that must show, as words.
        String[][] cases = {
                {"1", "Request sent to Dr. Samuel Ortiz", "progress 25 SUCCESS", "decline"},
                {"2", "Request seen by Dr. Samuel Ortiz", "progress 50 SUCCESS", "decline"},
                {"3", "Started Dr. Samuel Ortiz", "progress 75 SUCCESS", "start decline"},
                {"4", "Dr. Samuel Ortiz transferred the request to Dr. Helen Park", "progress 75 SUCCESS", "decline"},
                {"5", "Meeting started by Anna Reed", "progress 75 SUCCESS", "start decline"},
                {"6", "The meeting has ended", "progress 100 SUCCESS", "exit"},
                {"7", "Dr. Samuel Ortiz declined the request", "progress 100 DANGER", "exit"},
                {"8", "Dr. Samuel Ortiz will not call back", "progress 100 DANGER", "exit"},
                {"9", "Request cancelled by Dr. Samuel Ortiz", "progress 100 DANGER", "exit"},
                {"10", "The request has expired", "progress 100 DANGER", "exit"},
        };
        for (String[] c : cases) {
            phone.run("status 1001 " + c[0]);
            // A push for the open appointment refreshes the screen at once.
            String screen = phone.run("push 1001 Update | changed");
            assertShows(screen, "tv_appointment_status: \"" + c[1] + "\"", c[2]);
            for (String button : new String[]{"start", "decline", "exit"}) {
                String id = button.equals("start") ? "btn_start_meeting" : "btn_" + button;
                // A button must be on screen exactly when its row lists it. On failure, the
                // message names the case and button and dumps the screen.
                assertEquals(c[0] + " " + button + "\n" + screen, c[3].contains(button), screen.contains(id));
            }
        }
    }

    @Test
    public void unknownAppointmentSaysDetailsNotFoundAndOkCloses() throws Exception {
        tourDone();
        join("123456");
        // Leaving the screen makes the next push arrive as a notification to click.
        phone.run("back");
        phone.run("push 4242 Other | news");
        assertShows(phone.run("click Other"), "== MainActivity", "Invalid appointment",
                "The details of this appointment were not found.");
        // Dismissing that dialog closes the whole app.
        assertShows(phone.run("click ok"), "== (app closed)");
    }

    @Test
    public void offlineGivesRetryThatPollsAgain() throws Exception {
        tourDone();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored after going offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        phone.launch(null);
        phone.run("type pin 123456");
        shadowOf(manager).setActiveNetworkInfo(null);
        assertShows(phone.run("click btn_join_meeting"), "== MainActivity", "No internet connection", "Retry");
        shadowOf(manager).setActiveNetworkInfo(network);
        // Retry succeeds once the saved network is back.
        assertShows(phone.run("click Retry"), "Request sent to Dr. Samuel Ortiz");
    }

    @Test
    public void declineAsksThenShowsYouDeclinedWhateverTheProviderDoes() throws Exception {
        tourDone();
        join("123456");
        assertShows(phone.run("click btn_decline"), "Are you sure you want to decline this request?");
        assertShows(phone.run("click CANCEL"), "Request sent to");
        phone.run("click btn_decline");
        assertShows(phone.run("click YES"), "tv_appointment_status: \"You  declined the request\"",
                "progress 100 DANGER", "btn_exit");
        // A later backend status and push must not override the user's decline.
        phone.run("status 1001 5");
        assertShows(phone.run("push 1001 Update | started"), "You  declined the request");
    }

    @Test
    public void exitClosesTheApp() throws Exception {
        tourDone();
        join("123456");
        // Per the table, exit only shows from status 6 on, so the meeting is ended first.
        phone.run("status 1001 6");
        phone.run("push 1001 Update | ended");
        assertShows(phone.run("click btn_exit"), "the app exited", "== (app closed)");
    }

    @Test
    public void firstVisitTourRunsOnASampleStateThenRestartsTheAppointment() throws Exception {
        // With the tour not done, joining shows a sample appointment and the first tour hint
        // instead of the real appointment.
        assertShows(join("123456"), "Request seen by Dr. Alex Sample", "progress 50", "btn_exit",
                "Here you see the status of the appointment");
        // Each NEXT moves the sample to the state its hint explains: first started, then declined
        // with exit.
        assertShows(phone.run("click NEXT"), "Tap Start", "btn_start_meeting", "btn_decline", "progress 75");
        assertShows(phone.run("click NEXT"), "Tap Decline", "Dr. Alex Sample declined the request", "Button: \"EXIT\"");
        String screen = phone.run("click EXIT");
        assertShows(screen, "== MainActivity", "Request sent to Dr. Samuel Ortiz");
        // After the tour, its hint and skip button are gone and the done flag is saved.
        assertHides(screen, "Tap Decline", "Button: \"SKIP\"");
        assertTrue(new PrefManager(RuntimeEnvironment.getApplication()).isTourDone());
    }

    @Test
    public void firstVisitTourSkips() throws Exception {
        // A different PIN checks that skipping lands on that PIN's real appointment.
        join("654321");
        String screen = phone.run("click SKIP");
        assertShows(screen, "Meeting started by Tom Hayes");
        assertHides(screen, "Button: \"SKIP\"");
    }

    @Test
    public void pushRegistrationSendsTheTokenToTheBackend() throws Exception {
        tourDone();
        join("123456");
        String token = FirebaseInstanceId.getInstance().getToken();
        // The app's Firebase token must reach the backend for this appointment and be stored
        // locally along with a registration id.
        assertEquals(token, phone.backend.deviceToken(1001));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(app).getString("FCMtoken", null));
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(app).getString("registrationID", null));

        // A token refresh event must start the registration service again.
        Robolectric.buildService(MyInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pushRefreshesTheSameAppointmentInFrontElseNotifies() throws Exception {
        tourDone();
        join("123456");
        phone.run("status 1001 2");
        // A push for another appointment leaves the current screen as it was.
        assertShows(phone.run("push 1002 Other | news"), "Request sent to");
        assertShows(phone.run("push 1001 Update | seen"), "Request seen by Dr. Samuel Ortiz");
        phone.run("back");
        phone.run("status 1001 5");
        // With the app closed by back, the same push shows as a notification instead.
        assertShows(phone.run("push 1001 Doctor is waiting | Please join"), "== (app closed)",
                "notification: Doctor is waiting | Please join");
        // Tapping it reopens the appointment with its current status.
        assertShows(phone.run("click Doctor is waiting"), "== MainActivity", "Meeting started by Anna Reed");
    }
}
