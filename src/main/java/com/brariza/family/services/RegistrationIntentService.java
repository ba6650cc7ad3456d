/*
 * Runs on an IntentService worker thread and registers this device's Firebase token with Azure
 * Notification Hubs. The last registration id and token are kept in default SharedPreferences. A
 * new registration happens only when no id is stored or the stored token differs from the current
 * one. Afterwards, even if that step failed, a visible MainActivity receives the token through
 * register.
 */
package com.brariza.family.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.brariza.family.ui.activities.MainActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.windowsazure.messaging.NotificationHub;

public class RegistrationIntentService extends IntentService {
  private static final String TAG = "RegIntentService";

  private NotificationHub hub;

  public RegistrationIntentService() {
    super(TAG);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    String token = null;

    try {
      token = FirebaseInstanceId.getInstance().getToken();
      String PrefToken = pref.getString("FCMtoken", null);
      String PrefRegId = pref.getString("registrationID", null);
      Log.d(TAG, "FCM Registration Token received");

      // ANDROID_ID is passed to hub.register as the only tag of the registration.
      String androidId =  Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);


      String regID = null;
      if (PrefRegId == null) {
        NotificationHub hub = new NotificationHub(NotificationSettings.HubName, NotificationSettings.HubListenConnectionString, this);

        Log.d(TAG, "Attempting a new registration with NH using FCM token");
        regID = hub.register(token, androidId).getRegistrationId();

        Log.d(TAG, "New NH Registration Successfully - RegId : " + regID);

        // Both values are saved only after register returns, so a failure keeps the old pair and
        // the next run tries again.
        pref.edit().putString("registrationID", regID).apply();
        pref.edit().putString("FCMtoken", token).apply();
      } else if (!PrefToken.equals(token)) {
        NotificationHub hub = new NotificationHub(NotificationSettings.HubName, NotificationSettings.HubListenConnectionString, this);

        Log.d(TAG, "NH Registration refreshing with new FCM token");
        regID = hub.register(token, androidId).getRegistrationId();
        Log.d(TAG, "New NH Registration Successfully - RegId : " + regID);

        pref.edit().putString("registrationID", regID).apply();
        pref.edit().putString("FCMtoken", token).apply();
      }
    } catch (Exception e) {
      // Any failure, including from getToken or register, is only logged, so token may still be
      // null when it is passed on below.
      Log.e(TAG, "Failed to complete registration", e);
    }

    if (MainActivity.isVisible) {
      MainActivity.mainActivity.register(token);
    }
  }
}
