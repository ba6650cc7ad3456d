/*
 * When Firebase issues a new instance token, onTokenRefresh starts RegistrationIntentService,
 * which reads the token and registers it with the notification hub again.
 */
package com.brariza.family.services;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDService extends FirebaseInstanceIdService {
  private static final String TAG = "MyInstanceIDService";

  public MyInstanceIDService() {
  }

  @Override
  public void onTokenRefresh() {
    Log.d(TAG, "Refreshing GCM Registration Token");
    Intent intent = new Intent(this, RegistrationIntentService.class);
    startService(intent);
  }
}
