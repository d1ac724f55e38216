package app.billing;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

/** Kind 1: fetches the device's push token and completes the slot with it, or with the failure. */
public final class MessagingTask implements Runnable {
    public final FirebaseMessaging messaging;
    public final TaskCompletionSource slot;
    public final int kind;

    public MessagingTask(FirebaseMessaging messaging, TaskCompletionSource slot, int kind) {
        this.messaging = messaging;
        this.slot = slot;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            slot.setResult(messaging.blockingGetToken());
        } catch (Exception error) {
            slot.setException(error);
        }
    }
}
