/*
 * Forwards push messaging events unchanged to the push notifications plugin's static entry points:
 * each received remote message and each new registration token.
 */
package com.capacitorjs.plugins.pushnotifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public final class MessagingService extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(RemoteMessage message) {
        PushNotificationsPlugin.sendRemoteMessage(message);
    }

    @Override
    public final void onNewToken(String token) {
        PushNotificationsPlugin.onNewToken(token);
    }
}
