// Stand-in for the Azure notifications library's NotificationsManager: keeps the app's handler
// class, and receive() hands a push to a new instance of it.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public class NotificationsManager {
    private static Class<? extends NotificationsHandler> handlerClass;

    public static void handleNotifications(Context context, String senderId,
                                           Class<? extends NotificationsHandler> notificationsHandlerClass) {
        handlerClass = notificationsHandlerClass;
    }

    /** Called by a push stand-in to deliver a push; does nothing when no handler was registered. */
    public static void receive(Context context, Bundle bundle) {
        if (handlerClass == null) {
            return;
        }
        NotificationsHandler handler;
        try {
            handler = handlerClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Can't create " + handlerClass.getName(), e);
        }
        handler.onReceive(context, bundle);
    }
}
