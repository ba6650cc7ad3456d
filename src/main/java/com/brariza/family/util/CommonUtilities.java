/*
 * Holds one shared instance whose context is replaced on every getInstance call. The update dialog
 * uses the context passed to it, while the failure toast uses the last context given to
 * getInstance.
 */
package com.brariza.family.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.brariza.family.R;

public class CommonUtilities {

    private static CommonUtilities instance;
    private Context mContext;

    public static CommonUtilities getInstance(Context context) {
        if (instance == null) {
            instance = new CommonUtilities();
        }
        // Set even when the instance already exists, so checkFailureResponse uses the latest
        // caller's context.
        instance.mContext = context;
        return instance;
    }

    /**
     * Tells that a newer version is out; its button opens the app's store page.
     */
    public void showUpdateAppDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.app_name))
                .setMessage("A newer version of the app is available. Please update it.")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The store page is found by the app's own package name.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .show();
    }

    /**
     * Tells the user that a request failed, naming the HTTP code.
     */
    public void checkFailureResponse(int code) {
        // Example: code 500 gives the some_error text followed by (HTTP 500).
        Toast.makeText(mContext, mContext.getString(R.string.some_error) + " (HTTP " + code + ")", Toast.LENGTH_LONG).show();
    }
}
