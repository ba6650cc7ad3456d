// Stand-in for the Azure Notification Hubs NotificationHub: registers a push token without a
// server; the registration id is derived from hub name and token, so the same token gives the same id.
package com.microsoft.windowsazure.messaging;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.UUID;

public class NotificationHub {
    private final String hubName;

    public NotificationHub(String hubName, String connectionString, Context context) {
        this.hubName = hubName;
    }

    public Registration register(String token, String... tags) {
        byte[] key = (hubName + "/" + token).getBytes(Charset.forName("UTF-8"));
        return new Registration(UUID.nameUUIDFromBytes(key).toString());
    }
}
