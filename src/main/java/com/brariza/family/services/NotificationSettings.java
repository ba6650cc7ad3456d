/*
 * Static hub settings that RegistrationIntentService reads when it creates a NotificationHub: the
 * hub name and its listen connection string.
 */
package com.brariza.family.services;

public class NotificationSettings {
  public static String SenderId = "YOUR_SENDER_ID";
  public static String HubName = "AzurePushXamarin";
  public static String HubListenConnectionString = "Endpoint=sb://notification-hub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";

  public NotificationSettings() {
  }
}
