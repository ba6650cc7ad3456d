package com.brariza.family;

import com.brariza.family.util.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Runs the app on the stand-in phone with the sample backend, as a user would. */
public abstract class PhoneTest {

    protected Phone phone;

    @Before
    public void startPhone() throws Exception {
        phone = new Phone("stubs/backend/data.json");
    }

    @After
    public void stopPhone() {
        phone.shutdown();
    }

    /** The first-visit tour on the status screen is done. */
    protected static void tourDone() {
        new PrefManager(RuntimeEnvironment.getApplication()).setTourDone(true);
    }

    /** Joins an appointment by its PIN from the welcome screen and returns the screen. */
    protected String join(String pin) throws Exception {
        phone.launch(null);
        phone.run("type pin " + pin);
        return phone.run("click btn_join_meeting");
    }

    protected static void assertShows(String screen, String... parts) {
        for (String part : parts) {
            assertTrue("expected " + part + " in\n" + screen, screen.contains(part));
        }
    }

    protected static void assertHides(String screen, String... parts) {
        for (String part : parts) {
            assertFalse("unexpected " + part + " in\n" + screen, screen.contains(part));
        }
    }
}
