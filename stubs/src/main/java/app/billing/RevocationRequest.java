// Stand-in for Firebase Messaging's FcmBroadcastProcessor bind-to-service task (renamed; only the members this app's copied code uses).
package app.billing;

import android.content.Context;
import android.content.Intent;

public class RevocationRequest {
    public static RevocationRequest create(Context context, Intent intent, boolean foreground) {
        return new RevocationRequest();
    }

    public Object continueWith(callbacks.Continuation executor, handlers.ErrorHandler continuation) {
        return null;
    }
}
