/*
 * Drives the video meeting with the phone's text commands and checks the screen text each command
 * returns. JUnit runs PhoneTest's startPhone before joinTheStartedAppointment, so each test starts
 * on a fresh phone with the tour done and appointment 654321 joined. Most tests then call start to
 * grant the permissions, and use join and leave to add and remove remote parties.
 */
package com.brariza.family;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The video meeting, its controls, a phone call and denied permissions. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest extends PhoneTest {

    /**
     * Order in which grid looks up the remote views; an absent id is skipped, so grid lists only
     * the parties shown, in this order.
     */
    private static final int[] VIEWS = {R.id.subscriber_view_id, R.id.subscriber_view_1, R.id.subscriber_view_2,
            R.id.subscriber_view_3};

    @Before
    public void joinTheStartedAppointment() throws Exception {
        // The tour is marked done first so the joined appointment opens without the first-visit
        // tour.
        tourDone();
        join("654321");
    }

    private String start() throws Exception {
        // The three permissions are matched as one substring, so they must be asked together and
        // in this order.
        assertShows(phone.run("click btn_start_meeting"), "permission request: android.permission.INTERNET, "
                + "android.permission.CAMERA, android.permission.RECORD_AUDIO");
        return phone.run("allow");
    }

    @Test
    public void meetingConnectsShowsEachPartyAndEndsWhenTheLastLeaves() throws Exception {
        start();
        // Before any party joins, publisher_container holds exactly one view.
        assertEquals(1, ((ViewGroup) phone.current().findViewById(R.id.publisher_container)).getChildCount());
        assertShows(phone.run("join"), "View subscriber_view_id", "iv_mute", "iv_end_meeting");
        assertShows(phone.run("join"), "View subscriber_view_1");
        phone.run("leave");
        // The second leave removes the last party, which ends the meeting: the end message, full
        // SUCCESS progress and exit button show, and the meeting views are gone.
        String screen = phone.run("leave");
        assertShows(screen, "The meeting has ended", "progress 100 SUCCESS", "btn_exit");
        assertHides(screen, "subscriber_view", "iv_mute");
    }

    /** Left, top, width and height of each remote party's view, in halves and thirds of the container. */
    private String grid() {
        View container = phone.current().findViewById(R.id.main_container);
        StringBuilder out = new StringBuilder();
        for (int id : VIEWS) {
            View view = phone.current().findViewById(id);
            if (view != null) {
                // Integer division gives whole units: left and width count halves of the width,
                // top and height count sixths of the height. For a 1080 by 1920 container, a view
                // at left 540, top 960, 540 wide and 960 high gives 1, 3, 1, 3, or "1313".
                out.append(view.getLeft() * 2 / container.getWidth()).append(view.getTop() * 6 / container.getHeight())
                        .append(view.getWidth() * 2 / container.getWidth()).append(view.getHeight() * 6 / container.getHeight())
                        .append(' ');
            }
        }
        // trim drops the space after the last entry; with no party views the result is empty.
        return out.toString().trim();
    }

    @Test
    public void partiesAreLaidOutForOneTwoOddAndEvenCounts() throws Exception {
        start();
        phone.run("join");
        // One party fills the container; two stack as full-width halves; three put the first on
        // the top half and the other two side by side below.
        assertEquals("0026", grid());
        phone.run("join");
        assertEquals("0023 0323", grid());
        phone.run("join");
        assertEquals("0023 0313 1313", grid());
        phone.run("join");
        // Four form a two-by-two grid in VIEWS order: top-left, top-right, bottom-left,
        // bottom-right.
        assertEquals("0013 1013 0313 1313", grid());
        phone.run("leave");
        assertEquals("0023 0313 1313", grid());
    }

    @Test
    public void muteSwapsTheIconAndEndAsksThenClosesTheMeeting() throws Exception {
        start();
        phone.run("join");
        // Each click on iv_mute swaps its icon, first to mute, then back to unmute.
        assertShows(phone.run("click iv_mute"), "iv_mute: [mute]");
        assertShows(phone.run("click iv_mute"), "iv_mute: [unmute]");
        assertShows(phone.run("click iv_end_meeting"), "Do you want to end the meeting?");
        // NO keeps the meeting open; only YES after a second end click closes it.
        assertShows(phone.run("click NO"), "subscriber_view_id");
        phone.run("click iv_end_meeting");
        assertHides(phone.run("click YES"), "subscriber_view_id", "iv_mute");
    }

    @Test
    public void startedFamilyMemberIsOfferedOnlyToRejoin() throws Exception {
        start();
        // A pushed family-member status of started leaves only the start button, with no decline.
        String screen = phone.run("push 1002 Update | started");
        assertShows(screen, "btn_start_meeting");
        assertHides(screen, "btn_decline");
    }

    @Test
    public void callEndingInTheMeetingPutsTheSpeakerBack() throws Exception {
        // Before the meeting, a call leaves normal audio with the speaker off; once the meeting
        // has started, the end of a call restores communication mode with the speaker on.
        assertShows(phone.run("call"), "audio: normal, speaker off");
        start();
        assertShows(phone.run("call"), "audio: in communication, speaker on");
    }

    @Test
    public void callAfterBackOutOfTheMeetingLeavesTheAudioAlone() throws Exception {
        start();
        phone.run("join");
        assertShows(phone.run("back"), "(app closed)");
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
        // The speaker was turned off directly after the app closed, and it stays off after the
        // call.
        assertShows(phone.run("call"), "speaker off");
    }

    @Test
    public void permissionsDeniedForGoodOfferTheSettings() throws Exception {
        phone.run("click btn_start_meeting");
        assertHides(phone.run("deny"), "dialog:");
        // A fresh phone starts again without the plain denial, and the @Before setup is repeated
        // by hand; stopPhone later shuts down this second phone.
        phone.shutdown();
        startPhone();
        joinTheStartedAppointment();
        phone.run("click btn_start_meeting");
        // Denying for good brings the settings prompt, and Settings opens this app's details page
        // outside the app.
        assertShows(phone.run("deny always"), "Permissions required", "Please allow them in the app settings");
        assertShows(phone.run("click Settings"),
                "opened outside the app: android.settings.APPLICATION_DETAILS_SETTINGS package:com.brariza.family");
    }
}
