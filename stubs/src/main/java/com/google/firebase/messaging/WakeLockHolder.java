// Stand-in for Firebase Messaging's WakeLockHolder (only the members this app's copied code uses).
package com.google.firebase.messaging;

import android.content.Intent;

public class WakeLockHolder {
    public static void completeWakefulIntent(Intent intent) {
    }
}
