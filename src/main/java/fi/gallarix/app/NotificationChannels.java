/*
 * Builds and configures the app's notification channels. Each create method returns a channel with
 * a fixed id, a user-visible name and an importance. Each other method changes one setting on the
 * channel it is given. Settings must be applied before the channel is registered with the
 * notification manager, because Android ignores most later changes to an existing channel.
 * MainActivityTest checks the registered results.
 */
package fi.gallarix.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The four notification channels MainActivity creates, and the settings it applies to them.
 * Channel ids are the ones notifications are posted to.
 */
public final class NotificationChannels {
    public static NotificationChannel createMessagesChannel() {
        // Default importance makes a sound but, unlike the two high-importance channels below,
        // does not pop up on screen.
        return new NotificationChannel("gallarix_messages", "Viestit", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel createRemindersChannel() {
        return new NotificationChannel("gallarix_reminders", "Muistutukset", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createUrgentChannel() {
        return new NotificationChannel("gallarix_urgent", "Kiireelliset", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createSilentChannel() {
        // Low importance shows the notification without sound.
        return new NotificationChannel("gallarix_silent", "Hiljaiset", NotificationManager.IMPORTANCE_LOW);
    }

    public static void describeMessagesChannel(NotificationChannel channel) {
        channel.setDescription("Uudet viestit");
    }

    public static void describeRemindersChannel(NotificationChannel channel) {
        channel.setDescription("Ajastetut muistutukset");
    }

    public static void describeUrgentChannel(NotificationChannel channel) {
        channel.setDescription("Kiireelliset muistutukset");
    }

    public static void describeSilentChannel(NotificationChannel channel) {
        channel.setDescription("Hiljaiset ilmoitukset");
    }

    /** Every channel keeps its content private on the lock screen. */
    public static void keepPrivateOnLockScreen(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    /** The silent channel plays no sound. */
    public static void disableSound(NotificationChannel channel) {
        // Null for both the sound URI and the audio attributes clears the default sound. The
        // launch test checks this as getSound() returning null for this channel only.
        channel.setSound(null, null);
    }
}
