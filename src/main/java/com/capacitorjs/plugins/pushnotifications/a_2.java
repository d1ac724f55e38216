package com.capacitorjs.plugins.pushnotifications;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.billing.u_2;

public final class a_2 extends FirebaseMessagingService {
    @Override
    public final void c(u_2 message) {
        PushNotificationsPlugin.sendRemoteMessage(message);
    }

    @Override
    public final void d(String token) {
        PushNotificationsPlugin.onNewToken(token);
    }
}
