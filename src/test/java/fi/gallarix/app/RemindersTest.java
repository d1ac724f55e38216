/*
 * Covers the reminder path under Robolectric: a schedule from the page is validated and turned
 * into alarms, a fired alarm or a push message is checked and shown as a notification, and taps or
 * acknowledge actions open the app or report back. The helpers build schedules, occurrences and
 * push extras that match the signed-in device and account, so each test changes one field to reach
 * one rule. Status reports reach the fake backend only after the main looper is advanced, which
 * reported() does. Stored times are rewritten by age() where a test needs time to have passed.
 */
package fi.gallarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import app.offline.ReminderScheduler;
import app.offline.SecureStateStore;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * The only status URL the tests expect to be accepted; statusDataRules shows that http, an
     * explicit port, another host or a query string are each refused.
     */
    static final String STATUS_URL = "https://app.homebox.example/api/mobile-reminder.php";
    static final long HOUR = 60L * 60 * 1000;

    @Rule
    public final Backend backend = new Backend();

    /**
     * UTC with milliseconds; the XXX pattern prints a zero offset as "Z", so values look like the
     * app's own timestamps.
     */
    static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /**
     * The revision "1" matches the scheduleRevision used in push extras, and the tokens are
     * derived from the id so reports can be traced back to an occurrence.
     */
    static JSONObject occurrence(String deviceId, String id, long fireAt, long expiresAt) throws Exception {
        return new JSONObject().put("occurrenceId", id).put("revision", "1").put("route", "#tasks")
                .put("fireAt", iso(fireAt)).put("expiresAt", iso(expiresAt)).put("deviceId", deviceId)
                .put("ownerUserId", "owner-1").put("targetUserId", "u1").put("reminderId", "rem-" + id)
                .put("deliveryToken", "delivery-" + id).put("ackToken", "ack-" + id).put("statusUrl", STATUS_URL);
    }

    static JSONObject schedule(Context context, JSONObject... occurrences) throws Exception {
        // Binding and installation generation are read from the current state so the schedule
        // passes validation; scheduleValidation changes each one to show a refusal.
        return new JSONObject().put("accountBinding", SecureStateStore.hashUserScope("owner-1", "u1"))
                .put("installationGeneration", ReminderScheduler.revocationGeneration(new SecureStateStore(context)))
                .put("revision", "s1").put("occurrences", new JSONArray(java.util.Arrays.asList(occurrences)));
    }

    /**
     * Extras as a push message carries them, all as strings; expiresAtEpochSeconds is one hour
     * ahead, so only tests that overwrite it see an expired message.
     */
    static Bundle push(String deviceId, String occurrenceId, String collapseKey, long version) {
        Bundle extras = new Bundle();
        extras.putString("ownerUserId", "owner-1");
        extras.putString("targetUserId", "u1");
        extras.putString("deviceId", deviceId);
        extras.putString("reminderId", "rem-" + occurrenceId);
        extras.putString("occurrenceId", occurrenceId);
        extras.putString("scheduleRevision", "1");
        extras.putString("title", "Roskat");
        extras.putString("message", "Vie roskat");
        extras.putString("channelId", "gallarix_urgent");
        extras.putString("messageVersion", String.valueOf(version));
        extras.putString("expiresAtEpochSeconds", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        extras.putString("deliveryToken", "delivery-" + occurrenceId);
        extras.putString("ackToken", "ack-" + occurrenceId);
        extras.putString("statusUrl", STATUS_URL);
        extras.putString("collapse_key", collapseKey);
        return extras;
    }

    static void deliver(Bundle extras) {
        // Hands the extras to the messaging service under the messaging-event action, as the
        // platform does for an incoming push.
        Robolectric.buildService(GallaRixMessagingService.class,
                new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtras(extras)).create().startCommand(0, 1);
    }

    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf(context.getSystemService(AlarmManager.class));
    }

    private static NotificationManager notifications(Context context) {
        return context.getSystemService(NotificationManager.class);
    }

    /** Lets queued status reports reach the backend; returns their actions in order. */
    private String reported() {
        // Advances the fake clock 11 seconds so delayed sends run. The report list is never
        // cleared, so each call returns every action reported so far, not just new ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        StringBuilder actions = new StringBuilder();
        for (JSONObject report : backend.server.reports) actions.append(report.optString("action")).append(' ');
        return actions.toString().trim();
    }

    @Test
    public void scheduleIsReconciledReadAndCleared() throws Exception {
        Page page = Page.launch();
        String deviceId = PushRegistrationTest.signedIn(page);
        long now = System.currentTimeMillis();
        // Exact alarms allowed here, so the scheduled entry is expected in "exact" mode.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        JSONObject status = page.call("GallaRix", "reconcileReminderSchedule", schedule(page.activity,
                occurrence(deviceId, "o1", now + HOUR, now + 2 * HOUR),
                occurrence(deviceId, "far", now + 31 * 24 * HOUR, now + 32 * 24 * HOUR))).getJSONObject("data");
        // Only o1 is scheduled: "far" fires 31 days ahead and is skipped.
        assertEquals(1, status.getJSONArray("scheduled").length());
        assertEquals("exact", status.getJSONArray("scheduled").getJSONObject(0).getString("mode"));
        // coverageUntil is expected to be o1's fireAt cut to whole seconds: the first 19
        // characters of iso() drop the milliseconds, then "Z" is added.
        assertEquals(iso(now + HOUR).substring(0, 19) + "Z", status.getString("coverageUntil"));
        assertEquals(1, alarms(page.activity).getScheduledAlarms().size());

        // With exact alarms withdrawn, reading reports "inexact" and no scheduled entries,
        // although the alarm set earlier is not touched by this read.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        JSONObject read = page.call("GallaRix", "readReminderSchedule").getJSONObject("data");
        assertEquals("inexact", read.getString("mode"));
        assertEquals(0, read.getJSONArray("scheduled").length());

        // Clearing removes the alarm and leaves coverageUntil null.
        assertTrue(page.call("GallaRix", "clearReminderSchedule").getBoolean("success"));
        assertTrue(alarms(page.activity).getScheduledAlarms().isEmpty());
        assertTrue(page.call("GallaRix", "readReminderSchedule").getJSONObject("data").isNull("coverageUntil"));
    }

    @Test
    public void firedAlarmShowsTheReminderOnceAndReportsIt() throws Exception {
        Page page = Page.launch();
        String deviceId = PushRegistrationTest.signedIn(page);
        long now = System.currentTimeMillis();
        // Called directly rather than through the page, so no bridge reply is involved.
        ReminderScheduler.scheduleReminders(page.activity, schedule(page.activity, occurrence(deviceId, "o1", now + HOUR, now + 2 * HOUR)));
        // Before fireAt the reminder is not shown.
        ReminderScheduler.showReminder(page.activity, "o1");
        assertTrue(notifications(page.activity).getActiveNotifications().length == 0);

        // fireAt is moved one second into the past so the fired alarm counts as due.
        age(page.activity, "fireAt", now - 1000);
        alarms(page.activity).fireAlarm(alarms(page.activity).peekNextScheduledAlarm());
        // Runs the broadcast the fired alarm queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications(page.activity)).getAllNotifications().get(0);
        assertEquals("gallarix_reminders", shown.getChannelId());
        // Private visibility plus the "Kuittaa" action are what the reminder notification is
        // expected to carry.
        assertEquals(Notification.VISIBILITY_PRIVATE, shown.visibility);
        assertEquals("Kuittaa", shown.actions[0].title.toString());
        assertEquals("shown", reported());
        // The report carries the occurrence's delivery token.
        assertEquals("delivery-o1", backend.server.reports.get(0).getString("deliveryToken"));

        // A schedule resent with the same occurrence and revision is not shown again.
        notifications(page.activity).cancelAll();
        ReminderScheduler.scheduleReminders(page.activity, schedule(page.activity, occurrence(deviceId, "o1", now + HOUR, now + 2 * HOUR)));
        age(page.activity, "fireAt", now - 1000);
        ReminderScheduler.showReminder(page.activity, "o1");
        assertEquals(0, shadowOf(notifications(page.activity)).getAllNotifications().size());
        // Nor is one whose expiresAt has passed.
        ReminderScheduler.scheduleReminders(page.activity, schedule(page.activity, occurrence(deviceId, "o2", now + HOUR, now + 2 * HOUR)));
        // fireAt is set before expiresAt so the expiry check, not ordering, is what rejects it.
        age(page.activity, "fireAt", now - 2000);
        age(page.activity, "expiresAt", now - 1000);
        ReminderScheduler.showReminder(page.activity, "o2");
        assertEquals(0, shadowOf(notifications(page.activity)).getAllNotifications().size());
    }

    /** The app reads the wall clock, which tests cannot move: time passing is written into the stored schedule. */
    private static void age(Context context, String field, long millis) throws Exception {
        SecureStateStore store = new SecureStateStore(context);
        JSONObject stored = store.readReminderSchedule();
        JSONArray occurrences = stored.getJSONArray("occurrences");
        // Every stored occurrence gets the same instant, whatever its id.
        for (int index = 0; index < occurrences.length(); index++) occurrences.getJSONObject(index).put(field, iso(millis));
        // The test relies on readReminderSchedule reading this same file, so the app sees the
        // changed times.
        store.writeEncrypted("reminder-schedule.bin", stored);
    }

    @Test
    public void bootRestoresTheStoredSchedule() throws Exception {
        Page page = Page.launch();
        String deviceId = PushRegistrationTest.signedIn(page);
        long now = System.currentTimeMillis();
        ReminderScheduler.scheduleReminders(page.activity, schedule(page.activity, occurrence(deviceId, "o1", now + HOUR, now + 2 * HOUR)));
        AlarmManager manager = page.activity.getSystemService(AlarmManager.class);
        // Cancelling the alarm stands in for the alarms a reboot loses.
        manager.cancel(alarms(page.activity).getNextScheduledAlarm().operation);
        assertTrue(alarms(page.activity).getScheduledAlarms().isEmpty());

        // The boot broadcast is limited to this package so only the app's receiver gets it.
        page.activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(page.activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The restored alarm must fire at o1's original fireAt, exactly.
        assertEquals(now + HOUR, alarms(page.activity).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void scheduleValidation() throws Exception {
        Page page = Page.launch();
        String deviceId = PushRegistrationTest.signedIn(page);
        Context context = page.activity;
        long now = System.currentTimeMillis();
        JSONObject good = occurrence(deviceId, "o1", now + HOUR, now + 2 * HOUR);
        // Schedules for another binding or an old installation generation are refused outright.
        assertThrows(IllegalArgumentException.class, () -> ReminderScheduler.scheduleReminders(context, schedule(context, good).put("accountBinding", "other")));
        assertThrows(IllegalArgumentException.class, () -> ReminderScheduler.scheduleReminders(context, schedule(context, good).put("installationGeneration", "old")));
        JSONObject many = schedule(context);
        // 61 occurrences are refused as a whole.
        for (int index = 0; index < 61; index++) many.getJSONArray("occurrences").put(occurrence(deviceId, "o" + index, now + HOUR, now + 2 * HOUR));
        assertThrows(IllegalArgumentException.class, () -> ReminderScheduler.scheduleReminders(context, many));
        // The same occurrence twice is refused.
        assertThrows(IllegalArgumentException.class, () -> ReminderScheduler.scheduleReminders(context, schedule(context, good, good)));
        // A route without the leading "#" is refused, as is a target user other than the bound
        // one.
        assertThrows(IllegalArgumentException.class, () -> ReminderScheduler.scheduleReminders(context, schedule(context, occurrence(deviceId, "o2", now + HOUR, now + 2 * HOUR).put("route", "tasks"))));
        assertThrows(IllegalArgumentException.class, () -> ReminderScheduler.scheduleReminders(context, schedule(context, occurrence(deviceId, "o3", now + HOUR, now + 2 * HOUR).put("targetUserId", "u2"))));
        // Past, far-off and already-expired occurrences are skipped, not refused.
        JSONObject kept = ReminderScheduler.scheduleReminders(context, schedule(context, good,
                occurrence(deviceId, "past", now - HOUR, now + HOUR), occurrence(deviceId, "late", now + 31 * 24 * HOUR, now + 32 * 24 * HOUR),
                occurrence(deviceId, "inverted", now + 2 * HOUR, now + HOUR)));
        // Of the four, only "good" survives: "past" fires an hour ago, "late" 31 days ahead, and
        // "inverted" expires before it fires.
        assertEquals(1, kept.getJSONArray("scheduled").length());
    }

    @Test
    public void pushMessageIsCheckedShownAndReported() throws Exception {
        Page page = Page.launch();
        String deviceId = PushRegistrationTest.signedIn(page);
        // Granting the notification permission lets the push be shown.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // p1 is the first message for collapse key "k", at version 5.
        deliver(push(deviceId, "p1", "k", 5));
        Notification shown = shadowOf(notifications(page.activity)).getAllNotifications().get(0);
        assertEquals("gallarix_urgent", shown.getChannelId());
        // The public version shows only the app name on a locked screen, while the private title
        // is the message's own.
        assertEquals("GallaRix", shown.publicVersion.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Roskat", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, shown.actions.length);
        // The registered listener gets the notification event for p1, with the push fields nested
        // under data.
        JSONObject event = page.call("PushNotifications", "addListener", new JSONObject().put("eventName", "pushNotificationReceived"));
        assertEquals("p1", event.getJSONObject("data").getJSONObject("data").getString("occurrenceId"));

        deliver(push(deviceId, "p1", "k2", 9));                // already shown: skipped
        deliver(push(deviceId, "p2", "k", 5));                 // not newer for its collapse key
        Bundle expired = push(deviceId, "p3", "k3", 1);
        // Expiry one second in the past.
        expired.putString("expiresAtEpochSeconds", String.valueOf(System.currentTimeMillis() / 1000 - 1));
        deliver(expired);
        deliver(push("another-device", "p4", "k4", 1));        // not this account's device: dropped
        // A school message is shown but, as the later check on the second notification shows,
        // without actions.
        Bundle school = push(deviceId, "p5", "k5", 1);
        school.putString("entityType", "school");
        deliver(school);
        deliver(push(deviceId, "p6", null, 1));               // no collapse key: shown
        // Three shown: p1, the school message p5 and p6.
        assertEquals(3, shadowOf(notifications(page.activity)).getAllNotifications().size());
        assertNull(shadowOf(notifications(page.activity)).getAllNotifications().get(1).actions);
        // Eight actions in order: p1 received and shown, then two expired from the four rejected
        // messages in between, then p5 and p6 each received and shown.
        assertEquals("received shown expired expired received shown received shown", reported());
    }

    @Test
    public void tappedNotificationOpensTheAppOnce() throws Exception {
        Page page = Page.launch();
        Intent tap = new Intent(page.activity, NotificationOpenActivity.class).setAction("fi.gallarix.app.OPEN_REMINDER")
                .putExtra("reminderId", "rem-1").putExtra("route", "#tasks?id=1").putExtra("ownerUserId", "owner-1")
                .putExtra("targetUserId", "u1").putExtra("deviceId", "d1").putExtra("deliveryToken", "delivery-1").putExtra("statusUrl", STATUS_URL);
        // Opening the tap target starts the main activity with a nonce added to the launch intent.
        Robolectric.buildActivity(NotificationOpenActivity.class, tap).create();
        Intent launch = shadowOf(page.activity.getApplication()).getNextStartedActivity();
        assertEquals(64, launch.getStringExtra("trustedNotificationNonce").length());
        // A copy is kept so the same nonce can be replayed after it is used.
        Intent replay = new Intent(launch);

        // Handled as a new intent, the reminder is consumed at once and nothing is left pending.
        page.activity.onNewIntent(launch);
        assertNull(page.activity.pendingReminderIntent);
        JSONObject opened = page.call("GallaRix", "addListener", new JSONObject().put("eventName", "notificationOpened")).getJSONObject("data");
        assertEquals("#tasks?id=1", opened.getString("route"));
        assertEquals("rem-1", opened.getString("reminderId"));
        // Opening the reminder is reported as "opened".
        assertEquals("opened", reported());

        // The nonce is single-use, and one older than five minutes is refused.
        assertFalse(page.activity.isTrustedReminderIntent(replay));
        Robolectric.buildActivity(NotificationOpenActivity.class, tap).create();
        Intent late = shadowOf(page.activity.getApplication()).getNextStartedActivity();
        // issuedAt is rewritten to 301 seconds ago, just past the five-minute limit.
        page.activity.getSharedPreferences("gallarix-trusted-notification", 0).edit()
                .putLong("issuedAt", System.currentTimeMillis() - 301_000).commit();
        assertFalse(page.activity.isTrustedReminderIntent(late));
        // A refused intent has its action cleared.
        assertNull(late.getAction());
    }

    @Test
    public void acknowledgeActionIsReported() throws Exception {
        Page page = Page.launch();
        // The acknowledge broadcast carries the ack token and URL plus the notification id to
        // report.
        Intent acknowledge = new Intent(page.activity, ReminderAcknowledgeReceiver.class).setAction("fi.gallarix.app.ACTION_ACKNOWLEDGE_REMINDER")
                .putExtra("reminderId", "rem-1").putExtra("ownerUserId", "owner-1").putExtra("targetUserId", "u1")
                .putExtra("ackToken", "ack-1").putExtra("ackUrl", STATUS_URL).putExtra("notificationId", 7);
        page.activity.sendBroadcast(acknowledge);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("acknowledged", reported());
        // The notification id is echoed in the report.
        assertEquals(7, backend.server.reports.get(0).getInt("notificationId"));
    }

    @Test
    public void statusDataRules() {
        // Action text is trimmed and "acknowledge" becomes "acknowledged"; with an ack token
        // present, empty fifth and sixth arguments still give a result.
        assertEquals("acknowledged", ReminderScheduler.buildStatusData(STATUS_URL, "r", "o", "t", "", "", "a", " acknowledge ", 0).getString("action"));
        // "dismissed" with no ack token gives null.
        assertNull(ReminderScheduler.buildStatusData(STATUS_URL, "r", "o", "t", "d", "dt", "", "dismissed", 0));
        // "shown" needs both the fifth and sixth arguments; dropping either gives null, even
        // though no ack token is needed.
        assertNull(ReminderScheduler.buildStatusData(STATUS_URL, "r", "o", "t", "", "dt", "", "shown", 0));
        assertNull(ReminderScheduler.buildStatusData(STATUS_URL, "r", "o", "t", "d", "", "a", "shown", 0));
        assertNotNull(ReminderScheduler.buildStatusData(STATUS_URL, "r", "o", "t", "d", "dt", "", "shown", 0));
        for (String url : new String[] {"http://app.homebox.example/api/mobile-reminder.php", "https://app.homebox.example:443/api/mobile-reminder.php",
                "https://app.reminders.example/api/mobile-reminder.php", STATUS_URL + "?x=1"}) {
            assertFalse(url, ReminderScheduler.isAllowedStatusUrl(url));
        }
        // An occurrence without fields still gets a nonzero notification id.
        assertNotEquals(ReminderScheduler.notificationIdFor(new JSONObject()), 0);
    }
}
