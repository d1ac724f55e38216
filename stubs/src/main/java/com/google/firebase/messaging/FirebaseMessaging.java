// Stand-in for Firebase's FirebaseMessaging: issues this device's push token once and keeps it for the process.
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.concurrent.Executor;

/**
 * Makes the token locally from 32 random bytes, whereas Firebase fetches it from its servers; a
 * replacement instance makes a new one.
 */
public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public final HandlerThread thread = new HandlerThread("Firebase-Messaging");
    public final Executor initExecutor;
    public boolean autoInitEnabled;
    private String token;

    private FirebaseMessaging() {
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        initExecutor = handler::post;
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null || !instance.thread.isAlive()) instance = new FirebaseMessaging();
        return instance;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public synchronized String blockingGetToken() {
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        }
        return token;
    }
}
