/*
 * Receives Firebase push tokens and data messages, and turns accepted data messages into local
 * reminder notifications. A new token is written encrypted while holding SerializedRunner.LOCK,
 * queued with PushRegistrationWorker, and then passed to the Capacitor push plugin. An incoming
 * message goes on only if it has data, matches the stored account binding, has not expired, has
 * not been shown for its occurrence and revision, and is newer than the last version stored for
 * its collapse key. ReminderScheduler gets status reports of "expired", "received" and "shown" at
 * those stages. The open and acknowledge intents both carry the routing extras from
 * putRoutingExtras.
 */
package fi.gallarix.app;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.capacitorjs.plugins.pushnotifications.PushNotificationsPlugin;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

import app.offline.ReminderScheduler;
import app.offline.SecureStateStore;
import app.offline.SerializedRunner;

public class GallaRixMessagingService extends FirebaseMessagingService {
    @Override
    public final void onNewToken(final String token) {
        // Null or blank tokens skip storage and enqueueing, but they still reach the plugin below.
        if (token != null && !token.trim().isEmpty()) {
            try {
                final ReentrantLock lock = SerializedRunner.LOCK;
                // Holding the shared lock keeps this write from interleaving with other code that
                // takes the same lock. The finally block releases it even if encryption throws.
                lock.lock();
                try {
                    final SecureStateStore stateStore = new SecureStateStore(this);
                    final String trimmedToken = token.trim();
                    synchronized (stateStore) {
                        stateStore.writeEncrypted("pending-push-token.bin", new JSONObject().put("token", trimmedToken));
                    }
                } finally {
                    lock.unlock();
                }
                // Runs only after the write succeeds, because any exception above jumps to the
                // catch. The catch logs a message that leaves out the token.
                PushRegistrationWorker.enqueueRegistration(this);
            }
            catch (Exception ignoredWithoutLeakingToken) { Log.w("GallaRix", "Push registration must be retried on next launch"); }
        }
        // Sits outside the try, so a storage failure never stops the plugin from getting the
        // token.
        PushNotificationsPlugin.onNewToken(token);
    }

    @Override
    public final void onMessageReceived(final RemoteMessage remoteMessage) {
        final Map<String, String> data = remoteMessage.getData();
        final BaseBundle rawExtras = remoteMessage.bundle;
        // Messages without a data payload produce no notification and no status report.
        if (data == null || data.isEmpty()) {
            return;
        }
        boolean trustedPushAccount = false;
        try {
            SecureStateStore stateStore = new SecureStateStore(this);
            JSONObject binding = stateStore.readAccountBinding();
            // Missing fields on either side are compared as empty strings. Any exception while
            // reading or comparing counts as a mismatch, and the message is dropped with no
            // report.
            trustedPushAccount = binding != null && ReminderScheduler.sameIdentity(
                binding.optString("ownerUserId", ""),
                binding.optString("appUserId", ""),
                binding.optString("deviceId", ""),
                getValueOrDefault(data, "ownerUserId", ""),
                getValueOrDefault(data, "targetUserId", ""),
                getValueOrDefault(data, "deviceId", "")
            );
        } catch (Exception ignored) {
            trustedPushAccount = false;
        }
        if (!trustedPushAccount) {
            return;
        }
        final long nowMs = System.currentTimeMillis();
        long expiresAt = ReminderScheduler.parseLongValue("expiresAtEpochSeconds", data);
        // A non-positive result falls back to expiresAt, which may be in seconds or milliseconds.
        // Values above 10^10 are taken as milliseconds, so 20000000000 becomes 20000000 seconds.
        if (expiresAt <= 0L) {
            expiresAt = ReminderScheduler.parseLongValue("expiresAt", data);
            if (expiresAt > 10_000_000_000L) {
                expiresAt = expiresAt / 1000L;
            }
        }
        // An expiry of 0 or less means the message never expires. Otherwise the seconds are scaled
        // to milliseconds and compared with nowMs.
        final boolean expired = expiresAt > 0L && nowMs >= expiresAt * 1000L;
        if (expired) {
            ReminderScheduler.reportStatusFromMap(this, data, "expired");
            return;
        }
        String occurrenceIdForDedup = getValueOrDefault(data, "occurrenceId", "");
        String revisionForDedup = getValueOrDefault(data, "scheduleRevision", "");
        // A repeated occurrence and revision pair returns before any status report, so a
        // redelivered push neither reposts nor reports again.
        if (ReminderScheduler.hasShownReminder(this, occurrenceIdForDedup, revisionForDedup)) {
            return;
        }

        // A collapseKey data field takes precedence over the collapse_key extra of the raw message
        // bundle.
        String messageKey = getValueOrDefault(data, "collapseKey", rawExtras.getString("collapse_key", ""));
        Object sentRaw = rawExtras.get("google.sent_time");
        long sentTimeMs = 0L;
        // google.sent_time may arrive as a Long or as a numeric String. An unparsable string is
        // logged and leaves sentTimeMs at 0.
        if (sentRaw instanceof Long) {
            sentTimeMs = (Long) sentRaw;
        } else if (sentRaw instanceof String) {
            try {
                sentTimeMs = Long.parseLong((String) sentRaw);
            } catch (NumberFormatException e) {
                Log.w("FirebaseMessaging", "Invalid sent time: " + sentRaw);
            }
        }
        long messageVersion = ReminderScheduler.parseLongValue("messageVersion", data);
        // When the message has no positive messageVersion, the send time becomes its version, so
        // later sends under one key supersede earlier ones.
        if (messageVersion <= 0L) {
            messageVersion = Math.max(0L, sentTimeMs);
        }

        if (!messageKey.isEmpty()) {
            SharedPreferences prefs = getSharedPreferences("gallarix-notification-versions", MODE_PRIVATE);
            long lastVersion = prefs.getLong(messageKey, 0L);
            // For each key, only strictly increasing versions pass. With 5 stored, versions 4 and
            // 5 are reported expired, while 6 is stored and goes on. Version 0 is always rejected
            // when a key exists. Messages without a key skip this check.
            if (messageVersion <= 0L || messageVersion <= lastVersion) {
                ReminderScheduler.reportStatusFromMap(this, data, "expired");
                return;
            }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            prefs.edit().putLong(messageKey, messageVersion).apply();
        }

        // Forwarding and the "received" report happen before the permission checks, so both occur
        // even if no notification is posted.
        PushNotificationsPlugin.sendRemoteMessage(remoteMessage);
        ReminderScheduler.reportStatusFromMap(this, data, "received");

        // reminderId falls back to itemId and then to a fixed default. It seeds the notification
        // id, so messages sharing a reminderId replace each other's notification.
        final String reminderId = getValueOrDefault(data, "reminderId", getValueOrDefault(data, "itemId", "gallarix"));
        final String title = getValueOrDefault(data, "title", "GallaRix");
        final String message = getValueOrDefault(data, "message", getValueOrDefault(data, "body", "Uusi huomautus"));
        final String requestedChannelId = getValueOrDefault(data, "channelId", "");
        // Only the four known channel ids are honoured; any other value falls back to
        // gallarix_messages.
        String channelId = "gallarix_messages";
        if ("gallarix_urgent".equals(requestedChannelId)) {
            channelId = "gallarix_urgent";
        } else if ("gallarix_silent".equals(requestedChannelId)) {
            channelId = "gallarix_silent";
        } else if ("gallarix_reminders".equals(requestedChannelId)) {
            channelId = "gallarix_reminders";
        }
        final boolean urgent = "gallarix_urgent".equals(channelId);
        final int notificationId = Math.abs(("gallarix:" + reminderId).hashCode());
        final Intent opener = new Intent(this, NotificationOpenActivity.class)
            .setAction("fi.gallarix.app.OPEN_REMINDER")
            .putExtra("reminderId", reminderId)
            .putExtra("route", getValueOrDefault(data, "route", "#dashboard"));
        putRoutingExtras(data, opener);
        opener.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The same id serves as the request code of both PendingIntents, so with
        // FLAG_UPDATE_CURRENT a repost updates the existing intents. FLAG_IMMUTABLE stops the
        // sender's extras from being changed.
        final PendingIntent openPendingIntent = PendingIntent.getActivity(
            this,
            notificationId,
            opener,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        final Intent acknowledge = new Intent(this, ReminderAcknowledgeReceiver.class)
            .setAction("fi.gallarix.app.ACTION_ACKNOWLEDGE_REMINDER")
            .putExtra("notificationId", notificationId)
            .putExtra("reminderId", reminderId)
            .putExtra("ownerUserId", getValueOrDefault(data, "ownerUserId", ""))
            .putExtra("targetUserId", getValueOrDefault(data, "targetUserId", ""))
            .putExtra("ackToken", getValueOrDefault(data, "ackToken", ""))
            .putExtra("ackUrl", getValueOrDefault(data, "ackUrl", "https://app.reminders.example/api/mobile-reminder.php"));
        // This writes ownerUserId and targetUserId a second time, with the same values, and adds
        // deviceId, deliveryToken and statusUrl.
        putRoutingExtras(data, acknowledge);
        final PendingIntent acknowledgePendingIntent = PendingIntent.getBroadcast(
            this,
            notificationId,
            acknowledge,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // entityType "school" makes the notice auto-cancel on tap and alert only once. Every other
        // type is ongoing and not auto-cancelled.
        final boolean family = "school".equals(getValueOrDefault(data, "entityType", ""));
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        // Builder fields are assigned directly. limitCharSequenceLength caps each text's length,
        // as the setters do.
        builder.mNotification.icon = R.drawable.ic_stat_gallarix;
        builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(title);
        builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength(message);
        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.mBigText = NotificationCompat.Builder.limitCharSequenceLength(message);
        builder.setStyle(bigTextStyle);
        builder.mContentIntent = openPendingIntent;
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, family);
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, !family);
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, family);
        // School notices can be swiped away and carry no acknowledge action.
        if (!family) {
            builder.mActions.add(new NotificationCompat.Action(
                R.drawable.ic_stat_gallarix,
                "Kuittaa",
                acknowledgePendingIntent
            ));
        }
        builder.mVisibility = Notification.VISIBILITY_PRIVATE;
        // The public version replaces the private content on a secure lock screen, showing only
        // generic text. It is ongoing whatever the entity type.
        NotificationCompat.Builder publicBuilder = new NotificationCompat.Builder(this, channelId);
        publicBuilder.mNotification.icon = R.drawable.ic_stat_gallarix;
        publicBuilder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength("GallaRix");
        publicBuilder.mContentText = NotificationCompat.Builder.limitCharSequenceLength("Uusi GallaRix-viesti");
        publicBuilder.mContentIntent = openPendingIntent;
        publicBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, false);
        publicBuilder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        publicBuilder.mVisibility = Notification.VISIBILITY_PUBLIC;
        publicBuilder.mCategory = "status";
        builder.mPublicVersion = publicBuilder.build();
        // Priority and defaults apply only before Android 8, where channels do not exist. Urgent
        // gets high priority with default sound, vibration and lights, silent gets low, and all
        // others get default.
        builder.mPriority = urgent ? Notification.PRIORITY_HIGH
            : "gallarix_silent".equals(channelId) ? Notification.PRIORITY_LOW : Notification.PRIORITY_DEFAULT;
        builder.setDefaults(urgent ? Notification.DEFAULT_ALL : 0);
        builder.mCategory = urgent ? "alarm" : "reminder";
        final Notification notification = builder.build();
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // POST_NOTIFICATIONS is a runtime permission only from Android 13. Below that, only the
        // app-level enabled switch is checked.
        final boolean canPostNotifications =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        if (!notificationManager.areNotificationsEnabled() || !canPostNotifications) {
            return;
        }
        // If posting is refused, nothing is recorded or reported as shown, so a later redelivery
        // passes the dedup check.
        try { notificationManager.notify(notificationId, notification); }
        catch (SecurityException ignoredSystemPolicy) { return; }
        long expiresAtMs = 0L;
        try {
            // Only expiresAtEpochSeconds is read here, scaled to milliseconds. If it is absent or
            // not numeric, 0 is used.
            expiresAtMs = Long.parseLong(getValueOrDefault(data, "expiresAtEpochSeconds", "0")) * 1000L;
        } catch (NumberFormatException ignored) {
        }
        // Uses the same occurrenceId and scheduleRevision values that the dedup check read.
        ReminderScheduler.recordShown(
            this,
            getValueOrDefault(data, "occurrenceId", ""),
            getValueOrDefault(data, "scheduleRevision", ""),
            expiresAtMs
        );
        ReminderScheduler.reportStatusFromMap(this, data, "shown");
    }

    /**
     * Null, missing or whitespace-only values return the fallback, and anything else comes back
     * trimmed, so " abc " gives "abc". The map must be non-null.
     */
    public static String getValueOrDefault(final Map<String, String> values, final String key, final String fallback) {
        final String value = values.get(key);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        return value.trim();
    }

    /**
     * Each of the five extras is always set, empty when absent. statusUrl falls back to ackUrl and
     * then to empty.
     */
    public static void putRoutingExtras(final Map<String, String> data, final Intent intent) {
        intent.putExtra("ownerUserId", getValueOrDefault(data, "ownerUserId", ""));
        intent.putExtra("targetUserId", getValueOrDefault(data, "targetUserId", ""));
        intent.putExtra("deviceId", getValueOrDefault(data, "deviceId", ""));
        intent.putExtra("deliveryToken", getValueOrDefault(data, "deliveryToken", ""));
        intent.putExtra("statusUrl", getValueOrDefault(data, "statusUrl", getValueOrDefault(data, "ackUrl", "")));
    }
}
