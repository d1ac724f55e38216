// Stand-in for Firebase Messaging's FcmBroadcastProcessor: its bind-to-service task (only the members this app's copied code uses).
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class FcmBroadcastProcessor {
    public static Task bindToMessagingService(Context context, Intent intent, boolean foreground) {
        return new Task();
    }
}
