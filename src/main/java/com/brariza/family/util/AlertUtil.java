/*
 * Shows a dialog titled with the app name and the given message; its ok button only dismisses it.
 */
package com.brariza.family.util;

import android.app.AlertDialog;
import android.content.Context;

import com.brariza.family.R;

public class AlertUtil {

    public static void messageAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.app_name))
                .setMessage(message)
                .setPositiveButton("ok", null)
                .show();
    }
}
