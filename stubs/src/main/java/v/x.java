// Stand-in for AndroidX core's NotificationManagerCompat.
package v;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class x {
    public final NotificationManager b;

    public x(Context context) {
        this.b = context.getSystemService(NotificationManager.class);
    }

    public void a(int id, Notification notification) {
        b.notify(null, id, notification);
    }
}
