package f2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The four notification channels MainActivity creates, and the settings it applies to them.
 * Channel ids are the ones notifications are posted to.
 */
public final class a_2 {
    public static NotificationChannel v() {
        return new NotificationChannel("gallarix_messages", "Viestit", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel x() {
        return new NotificationChannel("gallarix_reminders", "Muistutukset", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel b() {
        return new NotificationChannel("gallarix_urgent", "Kiireelliset", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel r() {
        return new NotificationChannel("gallarix_silent", "Hiljaiset", NotificationManager.IMPORTANCE_LOW);
    }

    public static void j(NotificationChannel channel) {
        channel.setDescription("Uudet viestit");
    }

    public static void y(NotificationChannel channel) {
        channel.setDescription("Ajastetut muistutukset");
    }

    public static void z(NotificationChannel channel) {
        channel.setDescription("Kiireelliset muistutukset");
    }

    public static void C(NotificationChannel channel) {
        channel.setDescription("Hiljaiset ilmoitukset");
    }

    /** Every channel keeps its content private on the lock screen. */
    public static void t(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    }

    public static void A(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void B(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void D(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    /** The silent channel plays no sound. */
    public static void w(NotificationChannel channel) {
        channel.setSound(null, null);
    }
}
