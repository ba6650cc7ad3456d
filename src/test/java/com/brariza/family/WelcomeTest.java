/*
 * Checks the welcome screen and where it leads: joining by PIN or invitation link, the Register,
 * Log in and privacy pages, About, the help bubble, the intro tour and the update prompt. Most
 * tests launch with no link and read the screen text. phone.backend serves the sample data, and
 * stopping it before launch makes the welcome fetch fail.
 */
package com.brariza.family;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.BackendServer;
import phone.Phone;

/** The welcome screen, joining, pages, About, help, intro tour and update prompt. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends PhoneTest {

    @Test
    public void welcomeLoadsThePageLinksAndShowsThePinForm() throws Exception {
        phone.launch(null);
        String screen = phone.screen();
        assertShows(screen, "== SplashActivity", "EditText pin: \"\"", "btn_join_meeting: \"Join meeting\"");
        assertHides(screen, "dialog:");
        // the links came with the welcome screen: Log in needs no server now
        phone.backend.stop();
        assertShows(phone.run("click btn_login"), "== WebViewActivity", "page https://portal.example/account/login");
    }

    @Test
    public void welcomeWithoutTheServerTellsOfTheError() throws Exception {
        phone.backend.stop();
        phone.launch(null);
        assertShows(phone.screen(), "dialog:", "Something went wrong");
    }

    @Test
    public void joinWithThePinOpensTheAppointment() throws Exception {
        tourDone();
        // 123456 matches an appointment in the sample data; the tour is marked done so the status
        // screen opens directly.
        assertShows(join("123456"), "== MainActivity", "tv_patient_name_header: \"Maria Lopez\"",
                "tv_appointment_status: \"Request sent to Dr. Samuel Ortiz\"");
    }

    @Test
    public void pinOfAnotherLengthOrUnknownGivesInvalidAppointment() throws Exception {
        // A five-digit PIN is rejected and ok clears the field. A six-digit PIN matching no
        // appointment, for which getappointmentid answers 404, and a seven-digit one both stay on
        // the welcome screen.
        assertShows(join("12345"), "== SplashActivity", "Invalid appointment", "The meeting PIN is not correct");
        assertShows(phone.run("click ok"), "EditText pin: \"\"");
        phone.run("type pin 999999");
        assertShows(phone.run("click btn_join_meeting"), "== SplashActivity", "Invalid appointment");
        phone.run("type pin 1234567");
        assertShows(phone.run("click btn_join_meeting"), "== SplashActivity", "Invalid appointment");
    }

    @Test
    public void invitationLinkOpensTheAppointment() throws Exception {
        tourDone();
        // The invitation link opens the appointment straight away, with no PIN typed.
        phone.launch("https://visits.example/patient/joinmeeting?appointmentId=654321");
        assertShows(phone.screen(), "== MainActivity", "tv_patient_name_header: \"John Miller\"");
    }

    @Test
    public void registerAndLogInOpenTheirPages() throws Exception {
        phone.launch(null);
        assertShows(phone.run("click btn_register"), "== WebViewActivity", "page https://portal.example/account/register");
        phone.run("back");
        assertShows(phone.run("click btn_login"), "page https://portal.example/account/login");
    }

    @Test
    public void registerFetchesTheLinksWhenTheyWereNotLoaded() throws Exception {
        // The port is kept so a second server can listen where the app already points; launch then
        // fails and ok dismisses the error.
        int port = URI.create(phone.backend.url()).getPort();
        phone.backend.stop();
        phone.launch(null);
        phone.run("click ok");
        BackendServer again = BackendServer.start(port, "stubs/backend/data.json");
        try {
            // With no links from launch, Register has to fetch them from the restarted server;
            // finally stops that server even when the check fails.
            assertShows(phone.run("click btn_register"), "page https://portal.example/account/register");
        } finally {
            again.stop();
        }
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPolicy() throws Exception {
        phone.launch(null);
        // Version 1.0 equals the Version in the sample data, which
        // newerVersionOnTheServerPromptsForTheUpdate raises to bring the prompt.
        assertShows(phone.run("click iv_about"), "== AboutActivity", "tv_version: \"Version 1.0\"");
        assertShows(phone.run("click tv_privacy_policy"), "== WebViewActivity", "page https://portal.example/privacy");
    }

    @Test
    public void aboutWithoutLinksHasNoPrivacyPolicy() throws Exception {
        phone.backend.stop();
        phone.launch(null);
        phone.run("click ok");
        // Without the links, About leaves out the privacy policy entry.
        assertHides(phone.run("click iv_about"), "tv_privacy_policy");
    }

    @Test
    public void helpBubbleShowsAndATouchClosesIt() throws Exception {
        phone.launch(null);
        assertShows(phone.run("click iv_tp"), "Enter the 6-digit meeting PIN");
        // A second click on iv_tp closes the bubble it opened.
        assertHides(phone.run("click iv_tp"), "Enter the 6-digit meeting PIN");
    }

    @Test
    public void introTourRunsToTheEnd() throws Exception {
        phone.launch(null);
        // The tour runs AppIntroActivity, SMSIntroActivity, then three CoachMarkActivity steps
        // with progress 50, 75 and 100; EXIT on the last step returns to the welcome screen.
        assertShows(phone.run("click iv_info"), "== AppIntroActivity", "Welcome!", "Button: \"NEXT\"", "Button: \"SKIP\"");
        assertShows(phone.run("click NEXT"), "== SMSIntroActivity", "joinmeeting?appointmentId=XXXXXX", "invitation by text message");
        assertShows(phone.run("click NEXT"), "== CoachMarkActivity", "status of the appointment", "progress 50");
        assertShows(phone.run("click NEXT"), "Tap Start", "btn_decline", "progress 75");
        assertShows(phone.run("click NEXT"), "Tap Decline", "Button: \"EXIT\"", "progress 100 DANGER");
        assertShows(phone.run("click EXIT"), "== SplashActivity");
    }

    @Test
    public void introTourSkipsFromEachStep() throws Exception {
        phone.launch(null);
        phone.run("click iv_info");
        // SKIP returns to the welcome screen from the first, second and third step; each pass
        // reopens the tour with iv_info and clicks NEXT once more.
        assertShows(phone.run("click SKIP"), "== SplashActivity");
        phone.run("click iv_info");
        phone.run("click NEXT");
        assertShows(phone.run("click SKIP"), "== SplashActivity");
        phone.run("click iv_info");
        phone.run("click NEXT");
        phone.run("click NEXT");
        assertShows(phone.run("click SKIP"), "== SplashActivity");
    }

    @Test
    public void newerVersionOnTheServerPromptsForTheUpdate() throws Exception {
        // Both a higher minor version and an extra part after 1.0 count as newer.
        for (String version : new String[] {"1.1", "1.0.1"}) {
            // The current phone is shut down before a new one replaces it; stopPhone later shuts
            // down the last one.
            phone.shutdown();
            Path data = Files.createTempFile("data", ".json");
            // The replace needs the exact text "Version": "1.0" in the sample file; otherwise the
            // version stays 1.0 and the prompt check fails.
            Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), "UTF-8")
                    .replace("\"Version\": \"1.0\"", "\"Version\": \"" + version + "\"").getBytes("UTF-8"));
            phone = new Phone(data.toString());
            phone.launch(null);
            assertShows(phone.screen(), "A newer version of the app is available");
            assertShows(phone.run("click Update"), "opened outside the app: android.intent.action.VIEW market://details?id=com.brariza.family");
        }
    }
}
