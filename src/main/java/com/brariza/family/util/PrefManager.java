/*
 * Stores one boolean flag in a private shared-preferences file, written by setTourDone and read by
 * isTourDone.
 */
package com.brariza.family.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    // Shared preferences file name
    private static final String PREF_NAME = "idocsweb-familymember";

    /**
     * The flag stored under this key is the tour-done state, despite its name.
     */
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

     SharedPreferences pref;

     SharedPreferences.Editor editor;
     Context _context;
    // shared pref mode
     int PRIVATE_MODE = Context.MODE_PRIVATE;

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is created per instance and reused for every write.
        editor = pref.edit();
    }

    public void setTourDone(boolean done) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, done);
        // commit writes synchronously, so the value can be read back at once.
        editor.commit();
    }

    public boolean isTourDone() {
        // Returns false until setTourDone has been called at least once.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, false);
    }
}
