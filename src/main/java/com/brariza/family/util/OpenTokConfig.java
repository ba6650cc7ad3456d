/*
 * Keeps the current session id and token in static fields and checks that both are non-null and
 * non-empty; the message holds the text for when they are not.
 */
package com.brariza.family.util;

public class OpenTokConfig {

    // Set by MainActivity.startMeeting from the appointment's session info.
    public static String SESSION_ID;
    public static String TOKEN;

    public static final String hardCodedConfigErrorMessage = "The session id or token of this appointment is missing.";

    public static boolean areHardCodedConfigsValid() {
        return SESSION_ID != null && !SESSION_ID.isEmpty() && TOKEN != null && !TOKEN.isEmpty();
    }
}
