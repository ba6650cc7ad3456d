/*
 * Handles Azure Notification Hubs pushes and routes each one. If MainActivity is visible, the
 * appointment id and message go straight to its onPushNotification. Otherwise a system
 * notification is posted, and tapping it reopens MainActivity with the appointment id as an extra.
 * onReceive must store the Context in ctx before sendNotification uses it.
 */
package com.brariza.family.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.brariza.family.R;
import com.brariza.family.ui.activities.MainActivity;
import com.brariza.family.util.Constants;
import com.microsoft.windowsazure.notifications.NotificationsHandler;

public class MyHandler extends NotificationsHandler {
    public static final int NOTIFICATION_ID = 1;
    /**
     * Used on Android 8.0+ both to create the channel and to build the notification; changing it
     * registers a separate channel on devices that already created this one.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "idocsweb-familymember";
    Context ctx;
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Bundle bundle) {
        ctx = context;
        // Any key missing from the push payload yields null, which is passed on unchanged.
        String message = bundle.getString("message");
        String appointmentId = bundle.getString("appointmentId");
        String title = bundle.getString("title");
        if (MainActivity.isVisible) {
            MainActivity.mainActivity.onPushNotification(appointmentId, message);
        } else {
            sendNotification(appointmentId, title, message);
        }

    }

    private void sendNotification(String appointmentId, String title, String message) {

        Intent mainIntent = new Intent(ctx, MainActivity.class);
        // When the notification is tapped, CLEAR_TOP clears any activities above an existing
        // MainActivity in the task.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extra is added only for a non-empty id, so MainActivity sees no key at all rather
        // than an empty value.
        if (appointmentId != null && !appointmentId.isEmpty()) {
            mainIntent.putExtra(Constants.KEY_SMS_APPOINTMENT_ID, appointmentId);
        }
        mNotificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 (API 26); creating a channel with an id that
        // already exists adds no duplicate, so this runs on every push.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = ctx.getString(R.string.default_notification_channel_id);
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap carries the latest appointment id.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
                mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder;
        // Both branches build the same notification, but only the 8.0+ branch sets the channel id
        // explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(ctx, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(),
                            R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message)).setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setContentText(message);

        } else {
            mBuilder = new NotificationCompat.Builder(ctx, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(),
                            R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message)).setAutoCancel(true)
                    .setSound(defaultSoundUri).setContentText(message);
        }

        mBuilder.setContentIntent(contentIntent);
        // The fixed NOTIFICATION_ID means a new push replaces any notification from this handler
        // that is still showing.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

    }


}
