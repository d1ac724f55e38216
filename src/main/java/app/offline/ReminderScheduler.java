/*
 * Keeps a device-local schedule of reminder notifications tied to the signed-in account, arms them
 * as AlarmManager broadcasts and reports their status to a server through queued background work.
 * scheduleReminders checks an incoming payload against the stored account binding and a generation
 * derived from the installation's revocation token. It then stores the payload encrypted, replaces
 * the old alarms and records whether each alarm is exact or inexact. When an alarm fires,
 * showReminder handles that one occurrence: it rechecks the same binding and generation, shows the
 * notification once and queues a "shown" report. The methods that read or write the schedule and
 * display files serialize on LOCK, while the revocation queue methods use SerializedRunner's
 * separate lock.
 */
package app.offline;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Data;
import androidx.work.Operation;

import errors.LimitExceededException;

import fi.gallarix.app.LocalReminderReceiver;
import fi.gallarix.app.NotificationOpenActivity;
import fi.gallarix.app.R;
import fi.gallarix.app.ReminderAcknowledgeReceiver;
import fi.gallarix.app.ReminderStatusWorker;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SyncFailedException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jobs.OneTimeRequestBuilder;
import jobs.OneTimeRequest;

import jobqueue.WorkQueue;

import app.version.TypedHolder;

public abstract class ReminderScheduler {
  /**
   * Static monitor held by each method that reads or writes the schedule or display files. Java
   * monitors are reentrant, so getCurrentSchedule can call cancelAllReminders while holding it.
   */
  public static final Object LOCK = new Object();

  /**
   * Rejects the whole payload with IllegalArgumentException in any of these cases: the account
   * binding or generation differs from the stored account; there is no occurrences array, or it
   * has more than 60 entries; or a checked occurrence has a bad identity, route or recipient.
   * Past, too distant or already expired occurrences are dropped silently instead. Returns the
   * verified status of what was actually armed.
   */
  public static JSONObject scheduleReminders(Context context, JSONObject payload) throws FileNotFoundException, SyncFailedException, NoSuchAlgorithmException, JSONException {
    synchronized (LOCK) {
      SecureStateStore store = new SecureStateStore(context);
      JSONObject account = store.readAccountBinding();
      // A null account (nobody bound yet) also fails, so reminders can't be scheduled before an
      // account is stored.
      if (account == null || !accountBindingOf(account).equals(payload.optString("accountBinding"))) throw new IllegalArgumentException("Reminder account binding mismatch");
      // The generation is a double SHA-256 of the stored revocation token, so a payload built for
      // an earlier token is refused.
      if (!revocationGeneration(store).equals(payload.optString("installationGeneration"))) throw new IllegalArgumentException("Reminder login generation mismatch");
      JSONArray incoming = payload.optJSONArray("occurrences"); if (incoming == null || incoming.length() > 60) throw new IllegalArgumentException("At most 60 reminder occurrences are allowed");
      long now = System.currentTimeMillis(); List<JSONObject> future = new ArrayList<>(); Set<String> ids = new HashSet<>();
      for (int i = 0; i < incoming.length(); ++i) {
        JSONObject candidate = incoming.getJSONObject(i); String candidateId = candidate.optString("occurrenceId"); String candidateRevision = candidate.optString("revision");
        // Identity and revision must each be 1 to 128 characters; ids.add returning false catches
        // a repeated occurrenceId within the same payload.
        if (candidateId.isEmpty() || candidateId.length() > 128 || candidateRevision.isEmpty() || candidateRevision.length() > 128 || !ids.add(candidateId)) throw new IllegalArgumentException("Invalid occurrence identity");
        // The route must already equal its sanitized form; any difference refuses the payload
        // rather than storing a rewritten route.
        if (!RouteSanitizer.sanitizeRoute(candidate.optString("route")).equals(candidate.optString("route"))) throw new IllegalArgumentException("Invalid reminder route");
        // Both timestamps must parse with an offset; a malformed value throws from parseTimestamp
        // and aborts the whole call. The 30-day window below is 30 × 24 × 60 × 60 × 1000 =
        // 2,592,000,000 ms after now.
        long fireAt = parseTimestamp(candidate.optString("fireAt")); long expiresAt = parseTimestamp(candidate.optString("expiresAt"));
        // only keep reminders firing within the next 30 days
        if (future.size() >= 60 || fireAt <= now || fireAt - now > 30L * 24L * 60L * 60L * 1000L || expiresAt <= fireAt) continue;
        // Recipient checks run only for occurrences that passed the time filter, so a skipped past
        // occurrence with a foreign recipient does not fail the call. The account's appUserId is
        // compared with the occurrence's targetUserId.
        if (!account.optString("deviceId").equals(candidate.optString("deviceId")) || !account.optString("ownerUserId").equals(candidate.optString("ownerUserId")) || !account.optString("appUserId").equals(candidate.optString("targetUserId"))) throw new IllegalArgumentException("Occurrence recipient mismatch");
        // Stores a fresh JSONObject parsed from the candidate's text, so adding scheduleMode later
        // does not touch the caller's payload.
        future.add(new JSONObject(candidate.toString()));
      }
      // Alarms are armed and stored in fire order, earliest first.
      future.sort(Comparator.comparingLong(entry -> parseTimestamp(entry.optString("fireAt"))));
      // The old schedule is read before being overwritten, because its occurrence ids are the only
      // way to find the alarms that must be cancelled.
      JSONObject old = store.readReminderSchedule(); JSONArray oldOccurrences = old == null ? new JSONArray() : old.optJSONArray("occurrences");
      JSONObject stored = new JSONObject().put("accountBinding", accountBindingOf(account)).put("installationGeneration", payload.optString("installationGeneration")).put("revision", payload.optString("revision")).put("occurrences", new JSONArray(future));
      // This first write records the new occurrences before any alarm exists; it is replaced below
      // once the scheduling modes are known.
      synchronized (store) { store.writeEncrypted("reminder-schedule.bin", stored); }
      // Old alarms are cancelled before new ones are created. occurrencePendingIntent keys alarms
      // by occurrenceId, so an id kept across schedules is cancelled here and re-armed in the next
      // loop; cancelling afterwards would remove the fresh alarm.
      if (oldOccurrences != null) for (int i = 0; i < oldOccurrences.length(); ++i) {
        PendingIntent oldAlarm = occurrencePendingIntent(context, oldOccurrences.getJSONObject(i), PendingIntent.FLAG_NO_CREATE);
        if (oldAlarm != null) { ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(oldAlarm); oldAlarm.cancel(); }
      }
      JSONArray scheduledStatuses = new JSONArray();
      for (JSONObject occurrence : future) {
        // With notifications disabled nothing is armed and the occurrence is left out of the
        // stored list, so the second write can store an empty array.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) continue;
        long fireAt = parseTimestamp(occurrence.optString("fireAt"));
        PendingIntent alarm = occurrencePendingIntent(context, occurrence, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        String mode;
        // Exact alarms are tried when allowed. If the platform still throws SecurityException, the
        // same time is armed inexactly, and the recorded mode reflects which call succeeded.
        if (canScheduleExact(context)) {
          try { manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, fireAt, alarm); mode = "exact"; }
          catch (SecurityException ignored) { manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, fireAt, alarm); mode = "inexact"; }
        } else { manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, fireAt, alarm); mode = "inexact"; }
        occurrence.put("scheduleMode", mode); scheduledStatuses.put(occurrence);
      }
      // Only the armed occurrences, each carrying scheduleMode, replace the stored list, together
      // with the time of this verification.
      stored.put("occurrences", scheduledStatuses).put("verifiedAt", now);
      synchronized (store) { store.writeEncrypted("reminder-schedule.bin", stored); }
      // The status is recomputed from live alarm state rather than assumed from what was just set.
      return getScheduleStatus(context, stored);
    }
  }

  /**
   * Returns the status of the stored schedule only while it still matches the current account
   * binding and revocation generation. Otherwise, including when either file is absent, all
   * reminders are cancelled and an empty status is returned: no scheduled entries and a null
   * coverageUntil.
   */
  public static JSONObject getCurrentSchedule(Context context) throws FileNotFoundException, SyncFailedException, NoSuchAlgorithmException, JSONException { synchronized (LOCK) { SecureStateStore store = new SecureStateStore(context); JSONObject schedule = store.readReminderSchedule(); JSONObject account = store.readAccountBinding(); if (schedule == null || account == null || !accountBindingOf(account).equals(schedule.optString("accountBinding")) || !revocationGeneration(store).equals(schedule.optString("installationGeneration"))) { cancelAllReminders(context); return getScheduleStatus(context, new JSONObject()); } return getScheduleStatus(context, schedule); } }

  /**
   * Deletes both the schedule file and the display-deduplication file, then cancels each known
   * alarm and its notification. A read failure is swallowed so the files are still removed when
   * the schedule can't be decoded, though then no alarms are found to cancel.
   */
  public static void cancelAllReminders(Context context) throws JSONException {
    synchronized (LOCK) {
      SecureStateStore store = new SecureStateStore(context);
      JSONObject schedule = null; try { schedule = store.readReminderSchedule(); } catch (Exception ignored) {}
      synchronized (store) { store.deleteFile("reminder-schedule.bin"); } synchronized (store) { store.deleteFile("reminder-displays.bin"); }
      JSONArray occurrences = schedule == null ? null : schedule.optJSONArray("occurrences");
      // FLAG_NO_CREATE yields null when no matching alarm intent exists, so only live alarms are
      // cancelled. Each notification is cancelled by the same id showReminder used to post it.
      if (occurrences != null) for (int i = 0; i < occurrences.length(); ++i) { PendingIntent alarm = occurrencePendingIntent(context, occurrences.getJSONObject(i), PendingIntent.FLAG_NO_CREATE); if (alarm != null) { ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm); alarm.cancel(); } NotificationManagerCompat.from(context).cancel(null, notificationIdFor(occurrences.getJSONObject(i))); }
    }
  }

  /**
   * Called for one fired occurrence. It returns silently on any mismatch, so a stale alarm left
   * from a replaced account or revoked installation shows nothing.
   */
  public static void showReminder(Context context, String occurrenceId) throws FileNotFoundException, SyncFailedException, NoSuchAlgorithmException, JSONException {
    synchronized (LOCK) {
      SecureStateStore store = new SecureStateStore(context); JSONObject schedule = store.readReminderSchedule(); JSONObject account = store.readAccountBinding();
      if (schedule == null || account == null || !accountBindingOf(account).equals(schedule.optString("accountBinding")) || !revocationGeneration(store).equals(schedule.optString("installationGeneration"))) return;
      JSONArray occurrences = schedule.optJSONArray("occurrences"); if (occurrences == null) return;
      for (int i = 0; i < occurrences.length(); ++i) {
        JSONObject occurrence = occurrences.getJSONObject(i); if (!occurrenceId.equals(occurrence.optString("occurrenceId"))) continue;
        // Shows only within fireAt ≤ now < expiresAt and only once; an occurrenceId absent from
        // the schedule falls through the loop and shows nothing.
        long now = System.currentTimeMillis(); if (now < parseTimestamp(occurrence.optString("fireAt")) || now >= parseTimestamp(occurrence.optString("expiresAt")) || occurrence.optBoolean("shown")) return;
        // Beyond the shown flag, the display file also blocks a repeat after scheduleReminders
        // rewrites the schedule with the same occurrenceId and revision, until that entry's
        // expiry.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled() || hasShownReminder(context, occurrenceId, occurrence.optString("revision"))) return;
        // The data URI carries the occurrence id. Activity intents for different occurrences, all
        // built with request code 0, therefore stay distinct PendingIntents instead of overwriting
        // each other's extras.
        Intent open = new Intent(context, NotificationOpenActivity.class).setAction("fi.gallarix.app.OPEN_REMINDER").setData(Uri.parse("gallarix-reminder://open/" + Uri.encode(occurrenceId))).putExtra("reminderId", occurrence.optString("reminderId", occurrenceId)).putExtra("route", occurrence.optString("route"));
        // The same seven values go into the open intent, the acknowledge intent and the status
        // report, with absent ones as empty strings; reminderId falls back to occurrenceId.
        Map<String, String> signed = new HashMap<>(); for (String key : Arrays.asList("ownerUserId", "targetUserId", "deviceId", "deliveryToken", "statusUrl", "ackToken", "ackUrl")) { open.putExtra(key, occurrence.optString(key)); signed.put(key, occurrence.optString(key)); }
        signed.put("reminderId", occurrence.optString("reminderId", occurrenceId));
        PendingIntent content = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String severity = occurrence.optString("severity", "normal");
        // Severity "silent" and "urgent" pick their own channels; any other value, including an
        // absent one, uses the default reminders channel.
        String channel = "silent".equals(severity) ? "gallarix_silent" : ("urgent".equals(severity) ? "gallarix_urgent" : "gallarix_reminders");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel);
        // Fields are set directly on the builder. Title and text are fixed strings, so no
        // per-reminder content appears in the notification.
        builder.mNotification.icon = R.drawable.ic_stat_gallarix;
        builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength("Homebox");
        builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength("Sinulla on muistutus");
        // private visibility on the lock screen
        builder.mVisibility = Notification.VISIBILITY_PRIVATE;
        // priority: high for urgent, low for silent, default otherwise
        builder.mPriority = "urgent".equals(severity) ? Notification.PRIORITY_HIGH : ("silent".equals(severity) ? Notification.PRIORITY_LOW : Notification.PRIORITY_DEFAULT);
        // defaults: none for silent, all otherwise
        builder.setDefaults("silent".equals(severity) ? 0 : Notification.DEFAULT_ALL);
        builder.mContentIntent = content;
        // auto-cancel and only-alert-once flags
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        builder.mCategory = "reminder";
        // The acknowledge broadcast carries notificationIdFor, so its receiver can address this
        // exact notification.
        Intent ack = new Intent(context, ReminderAcknowledgeReceiver.class).putExtra("notificationId", notificationIdFor(occurrence)).setAction("fi.gallarix.app.ACTION_ACKNOWLEDGE_REMINDER").setData(Uri.parse("gallarix-reminder://ack/" + Uri.encode(occurrenceId))).putExtra("reminderId", signed.get("reminderId")); for (Map.Entry<String, String> entry : signed.entrySet()) ack.putExtra(entry.getKey(), entry.getValue());
        // The acknowledge action is offered only when an ack token exists and entityType is not
        // "school".
        if (!occurrence.optString("ackToken").isEmpty() && !"school".equals(occurrence.optString("entityType"))) { PendingIntent acknowledge = PendingIntent.getBroadcast(context, 0, ack, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); builder.mActions.add(new NotificationCompat.Action(R.drawable.ic_stat_gallarix, "Kuittaa", acknowledge)); }
        // If posting is refused with SecurityException, the occurrence is not marked shown, so a
        // later call for it may try again.
        try { NotificationManagerCompat.from(context).notify(notificationIdFor(occurrence), builder.build()); } catch (SecurityException ignored) { return; }
        // The display is recorded in the deduplication file before the schedule flag is set. The
        // schedule is then persisted and a "shown" report is queued.
        recordShown(context, occurrenceId, occurrence.optString("revision"), parseTimestamp(occurrence.optString("expiresAt")));
        occurrence.put("shown", true); synchronized (store) { store.writeEncrypted("reminder-schedule.bin", schedule); } reportStatusFromMap(context, signed, "shown"); return;
      }
    }
  }

  /**
   * Builds the status without taking LOCK. An occurrence counts as scheduled only if it is still
   * in the future and its alarm still exists; if it was armed exactly, exact alarms must also
   * still be permitted. With notifications disabled the list is empty.
   */
  public static JSONObject getScheduleStatus(Context context, JSONObject schedule) throws JSONException {
    long now = System.currentTimeMillis(); JSONArray verified = new JSONArray(); long latest = 0L; JSONArray occurrences = schedule.optJSONArray("occurrences");
    if (occurrences != null && NotificationManagerCompat.from(context).areNotificationsEnabled()) for (int i = 0; i < occurrences.length(); ++i) {
      JSONObject occurrence = occurrences.getJSONObject(i); long fireAt = parseTimestamp(occurrence.optString("fireAt"));
      boolean exact = "exact".equals(occurrence.optString("scheduleMode"));
      if (fireAt > now && (!exact || canScheduleExact(context)) && occurrencePendingIntent(context, occurrence, PendingIntent.FLAG_NO_CREATE) != null) { latest = Math.max(latest, fireAt); verified.put(new JSONObject().put("occurrenceId", occurrence.optString("occurrenceId")).put("revision", occurrence.optString("revision")).put("mode", occurrence.optString("scheduleMode")).put("verifiedAt", now)); }
    }
    // coverageUntil is the latest verified fireAt as a UTC instant, or JSON null when nothing is
    // verified. For example, with two verified occurrences it reports the later one's time.
    String coverage = latest == 0L ? null : utcInstant(latest);
    // mode reports the current exact-alarm capability, not the modes recorded per occurrence.
    return new JSONObject().put("scheduled", verified).put("mode", canScheduleExact(context) ? "exact" : "inexact").put("verifiedAt", now).put("coverageUntil", coverage == null ? JSONObject.NULL : coverage);
  }

  /**
   * An occurrence counts as shown while the stored expiry for occurrenceId|revision is still in
   * the future; a new revision of the same occurrence is a new key and can be shown again. Empty
   * ids, a generation mismatch, an absent file or any read failure all answer false.
   */
  public static boolean hasShownReminder(Context context, String occurrenceId, String revision) {
    if (occurrenceId.isEmpty() || revision.isEmpty()) return false;
    synchronized (LOCK) {
      try {
        SecureStateStore store = new SecureStateStore(context);
        JSONObject state; synchronized (store) { state = store.readEncrypted("reminder-displays.bin"); }
        if (state == null || !revocationGeneration(store).equals(state.optString("generation")) || state.optJSONObject("shown") == null) return false;
        return state.getJSONObject("shown").optLong(occurrenceId + "|" + revision) > System.currentTimeMillis();
      } catch (Exception ignored) { return false; }
    }
  }

  /**
   * Keeps the display file keyed by occurrenceId|revision, each entry holding its expiresAt.
   * Entries written under another revocation generation are discarded rather than merged.
   */
  public static void recordShown(Context context, String occurrenceId, String revision, long expiresAt) {
    if (occurrenceId.isEmpty() || revision.isEmpty()) return;
    synchronized (LOCK) {
      try {
        SecureStateStore store = new SecureStateStore(context);
        JSONObject existing; synchronized (store) { existing = store.readEncrypted("reminder-displays.bin"); }
        JSONObject shown = existing != null && revocationGeneration(store).equals(existing.optString("generation")) ? existing.optJSONObject("shown") : null;
        if (shown == null) shown = new JSONObject();
        Iterator<String> keys = shown.keys(); List<String> expired = new ArrayList<>();
        // Expired keys are collected first and removed after the loop, so the key iterator is not
        // modified while it is in use.
        while (keys.hasNext()) { String key = keys.next(); if (shown.optLong(key) <= System.currentTimeMillis()) expired.add(key); }
        for (String key : expired) shown.remove(key);
        // After pruning, the file holds at most 500 keys. With 500 live entries the new display is
        // not recorded, and deduplication then rests on the schedule's shown flag alone.
        if (shown.length() < 500) shown.put(occurrenceId + "|" + revision, expiresAt);
        JSONObject next = new JSONObject().put("generation", revocationGeneration(store)).put("shown", shown);
        synchronized (store) { store.writeEncrypted("reminder-displays.bin", next); }
      } catch (Exception ignored) { Log.w("Homebox", "Reminder deduplication persistence unavailable"); }
    }
  }

  /**
   * All occurrence alarms use request code 0 and the same action, so the occurrence-specific data
   * URI is what makes each PendingIntent distinct. FLAG_IMMUTABLE is always added, and with
   * FLAG_NO_CREATE the call returns null when no such alarm exists.
   */
  public static PendingIntent occurrencePendingIntent(Context context, JSONObject occurrence, int flags) {
    Intent intent = new Intent(context, LocalReminderReceiver.class).setAction("fi.gallarix.app.LOCAL_REMINDER").setData(Uri.parse("gallarix-reminder://occurrence/" + Uri.encode(occurrence.optString("occurrenceId")))).putExtra("occurrenceId", occurrence.optString("occurrenceId"));
    return PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
  }

  /**
   * Below Build.VERSION_CODES.S this always returns true; from S on, it asks AlarmManager.
   */
  public static boolean canScheduleExact(Context context) { return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms(); }

  /**
   * Derived from ownerUserId and appUserId only, so the binding does not depend on the device;
   * deviceId is checked per occurrence instead.
   */
  public static String accountBindingOf(JSONObject account) { return SecureStateStore.hashUserScope(account.optString("ownerUserId"), account.optString("appUserId")); }
  /**
   * Hex SHA-256 of the hex SHA-256 of the identity's revocationToken. It is recomputed on every
   * call, so the generation changes whenever the stored token does.
   */
  public static String revocationGeneration(SecureStateStore store) throws FileNotFoundException, SyncFailedException, NoSuchAlgorithmException { return sha256Hex(sha256Hex(store.getOrCreateIdentity().optString("revocationToken"))); }
  /**
   * Tries the millisecond pattern first, then the seconds-only one. Lenient parsing is off, so
   * out-of-range fields fail, and the parse must consume the whole string, so trailing text is
   * rejected. XXX takes Z or a ±hh:mm offset; anything else throws IllegalArgumentException.
   */
  public static long parseTimestamp(String value) { for (String pattern : Arrays.asList("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX")) { SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT); format.setLenient(false); ParsePosition position = new ParsePosition(0); Date parsed = format.parse(value, position); if (parsed != null && position.getIndex() == value.length()) return parsed.getTime(); } throw new IllegalArgumentException("Invalid reminder timestamp"); }
  /**
   * Milliseconds are dropped, so coverage is reported to the second.
   */
  private static String utcInstant(long value) { DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT); format.setTimeZone(TimeZone.getTimeZone("UTC")); return format.format(new Date(value)); }

  /**
   * Keyed by reminderId, falling back to occurrenceId. Occurrences that share a reminderId
   * therefore share one notification id, and a later one replaces the earlier notification.
   * cancelAllReminders and the acknowledge intent rely on the same mapping.
   */
  public static int notificationIdFor(JSONObject occurrence) { return Math.abs(("gallarix:" + occurrence.optString("reminderId", occurrence.optString("occurrenceId"))).hashCode()); }

  // Network failures, timeouts, rate limits and server errors are retried up to nine attempts.
  public static boolean shouldRetry(int status, int attempt) { return attempt < 9 && (status == 0 || status == 408 || status == 425 || status == 429 || status >= 500); }

  // True when both URLs are bare http(s) origins (no path, user info, query or fragment) with equal scheme, host and port.
  public static boolean isSameOriginRoot(String url, String origin, String extra) {
    // A non-blank third argument makes the result false outright. Syntax errors from URI.create
    // are caught below as false. Ports are compared through effectivePort, so an https URL without
    // a port matches one with port 443.
    if (url != null && origin != null && (extra == null || extra.trim().isEmpty())) {
      try {
        URI uri = URI.create(url); URI originUri = URI.create(origin);
        String rawPath = uri.getRawPath(); String originPath = originUri.getRawPath();
        String scheme = uri.getScheme();
        if (("https".equals(scheme) || "http".equals(scheme)) && uri.getHost() != null && scheme.equals(originUri.getScheme()) && uri.getHost().equals(originUri.getHost()) && effectivePort(uri) == effectivePort(originUri)
            && (rawPath == null || rawPath.isEmpty() || "/".equals(rawPath)) && (originPath == null || originPath.isEmpty() || "/".equals(originPath))
            && uri.getRawUserInfo() == null && uri.getRawQuery() == null && uri.getRawFragment() == null && originUri.getRawUserInfo() == null && originUri.getRawQuery() == null && originUri.getRawFragment() == null) return true;
      } catch (RuntimeException ignored) {}
    }
    return false;
  }

  /**
   * Builds a new runner around a fresh state store on each call; callers then take
   * SerializedRunner.LOCK, which is separate from LOCK.
   */
  public static SerializedRunner openRevocationState(Context context) {
    Context applicationContext = context.getApplicationContext();
    SecureStateStore store = new SecureStateStore(context);
    return new SerializedRunner(new TypedHolder(24, store), new RevocationTrigger(applicationContext, 1));
  }

  // Replaces the entry with the same account binding, or appends it when the queue still has room.
  public static ArrayList<PendingRevocation> mergePending(ArrayList<PendingRevocation> queue, PendingRevocation entry) {
    ArrayList<PendingRevocation> merged = new ArrayList<>(); boolean replaced = false;
    for (PendingRevocation existing : queue) {
      // Every entry with the same binding collapses into one at the first match's position: [A, B(k),
      // C(k)] merged with k gives [A, new k].
      if (existing.accountBinding.equals(entry.accountBinding)) { if (!replaced) merged.add(entry); replaced = true; continue; }
      merged.add(existing);
    }
    // A replacement never grows the list; only a new binding meets the cap. With 32 entries,
    // appending a 33rd binding throws LimitExceededException, while replacing one of them
    // succeeds.
    if (!replaced) { if (merged.size() >= 32) throw new LimitExceededException("Pending revocation queue is full"); merged.add(entry); }
    return merged;
  }

  /**
   * A null or whitespace-only extra becomes the fallback; any other value is trimmed.
   */
  public static String intentExtraOrDefault(Intent intent, String key, String fallback) { String value = intent.getStringExtra(key); if (isBlank(value)) return fallback; return value.trim(); }
  /**
   * Same rule for map values; an absent key counts as blank.
   */
  public static String mapValueOrDefault(Map<String, String> values, String key, String fallback) { String value = values.get(key); if (isBlank(value)) return fallback; return value.trim(); }

  public static String trimOrEmpty(String value) { if (value == null) return ""; return value.trim(); }

  /**
   * Under the revocation lock, removes the binding named by payload from the queue, then returns
   * true when the queue still yields a first session.
   */
  public static boolean storePendingRevocation(Context context, String payload) throws FileNotFoundException, SyncFailedException {
    SerializedRunner state = openRevocationState(context);
    ReentrantLock lock = SerializedRunner.LOCK;
    lock.lock();
    try { TypedHolder queue = state.config; queue.removeBinding(payload); return queue.getFirstSession() != null; } finally { lock.unlock(); }
  }

  /**
   * Produces 64 lowercase hex characters; & 0xff keeps negative bytes from printing as
   * sign-extended values.
   */
  public static String sha256Hex(String value) throws NoSuchAlgorithmException {
    byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
    StringBuilder builder = new StringBuilder();
    for (byte b : digest) builder.append(String.format(Locale.ROOT, "%02x", b & 0xff));
    return builder.toString();
  }

  /**
   * Returns -1 for a scheme other than http or https that has no explicit port.
   */
  public static int effectivePort(URI uri) { if (uri.getPort() >= 0) return uri.getPort(); if ("https".equals(uri.getScheme())) return 443; if ("http".equals(uri.getScheme())) return 80; return -1; }

  public static boolean isBlank(String value) { return value == null || value.trim().isEmpty(); }

  /**
   * statusUrl falls back to ackUrl, and the notification id comes from the intent, defaulting to
   * 0. When buildStatusData rejects the values it returns null and nothing is queued.
   */
  public static void reportStatusFromIntent(Context context, Intent intent, String action) {
    enqueueStatusReport(context, buildStatusData(intentExtraOrDefault(intent, "statusUrl", intentExtraOrDefault(intent, "ackUrl", "")), intentExtraOrDefault(intent, "reminderId", ""), intentExtraOrDefault(intent, "ownerUserId", ""), intentExtraOrDefault(intent, "targetUserId", ""), intentExtraOrDefault(intent, "deviceId", ""), intentExtraOrDefault(intent, "deliveryToken", ""), intentExtraOrDefault(intent, "ackToken", ""), action, intent.getIntExtra("notificationId", 0)));
  }

  /**
   * Works like reportStatusFromIntent, except that reminderId may fall back to itemId and the
   * notification id is always 0.
   */
  public static void reportStatusFromMap(Context context, Map<String, String> values, String action) {
    enqueueStatusReport(context, buildStatusData(mapValueOrDefault(values, "statusUrl", mapValueOrDefault(values, "ackUrl", "")), mapValueOrDefault(values, "reminderId", mapValueOrDefault(values, "itemId", "")), mapValueOrDefault(values, "ownerUserId", ""), mapValueOrDefault(values, "targetUserId", ""), mapValueOrDefault(values, "deviceId", ""), mapValueOrDefault(values, "deliveryToken", ""), mapValueOrDefault(values, "ackToken", ""), action, 0));
  }

  /**
   * Returns true only when work was submitted. A null context or data, a disallowed URL, a blank
   * reminderId or action, or two blank tokens all give false.
   */
  public static boolean enqueueStatusReport(Context context, Data data) {
    Operation operation = null;
    if (context != null && data != null) {
      String statusUrl = data.getString("statusUrl"); String reminderId = data.getString("reminderId"); String deviceId = data.getString("deviceId"); String action = data.getString("action"); String deliveryToken = data.getString("deliveryToken"); String ackToken = data.getString("ackToken");
      // Repeats the core checks of buildStatusData, so Data from any source must still carry an
      // allowed URL, a reminderId, an action and at least one token.
      if (isAllowedStatusUrl(statusUrl) && !isBlank(reminderId) && !isBlank(action) && (!isBlank(deliveryToken) || !isBlank(ackToken))) {
        LinkedHashSet contentTriggers = new LinkedHashSet<>();
        jobnetwork.NetworkRequirement networkRequest = new jobnetwork.NetworkRequirement(null);
        Set triggers = kotlin.collections.CollectionsKt.toSet(contentTriggers);
        // requires a connected network
        jobs.RunConstraints constraints = new jobs.RunConstraints(networkRequest, jobs.NetworkKind.CONNECTED, false, false, false, false, -1L, -1L, triggers);
        OneTimeRequestBuilder request = new OneTimeRequestBuilder(ReminderStatusWorker.class);
        jobspec.RequestSpec spec = (jobspec.RequestSpec) request.spec;
        spec.input = data;
        spec.constraints = constraints;
        request.setInitialDelay(10L);
        OneTimeRequest workRequest = request.build();
        StringBuilder workName = new StringBuilder("gallarix-reminder-status-");
        // The unique work name comes from reminderId, deviceId and action, hashed to hex so the
        // name has a fixed length. If SHA-256 is unavailable, the string's hashCode in hex is used
        // instead.
        String key = reminderId + "|" + deviceId + "|" + action;
        try {
          byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
          StringBuilder hex = new StringBuilder();
          for (byte b : digest) hex.append(String.format("%02x", Byte.valueOf(b)));
          key = hex.toString();
        } catch (Exception ignored) { key = Integer.toHexString(key.hashCode()); }
        String uniqueName = workName.append(key).toString();
        Context applicationContext = context.getApplicationContext();
        // Enqueued under that unique name with the KEEP policy, so the name is what groups
        // repeated reports of one action for one reminder on one device.
        operation = WorkQueue.getInstance(applicationContext).enqueueUnique(uniqueName, jobs.QueuePolicy.KEEP, workRequest);
      }
    }
    return operation != null;
  }

  /**
   * Redirects are disabled, so a response is always read from the requested URL itself, never from
   * a redirect target.
   */
  public static void configureConnection(HttpURLConnection connection) {
    connection.setRequestProperty("User-Agent", "HomeboxApp/1.0.2");
    connection.setRequestProperty("Accept", "application/json");
    connection.setInstanceFollowRedirects(false);
  }

  /**
   * Accepts only https on one fixed host and exact path. It refuses any explicit port (even :443),
   * query, fragment or user info. Surrounding spaces are trimmed first, and syntax errors give
   * false.
   */
  public static boolean isAllowedStatusUrl(String value) {
    if (isBlank(value)) return false;
    try {
      URI uri = URI.create(value.trim());
      if ("https".equals(uri.getScheme()) && "app.homebox.example".equals(uri.getHost()) && uri.getPort() == -1 && "/api/mobile-reminder.php".equals(uri.getPath()) && uri.getRawQuery() == null && uri.getRawFragment() == null && uri.getUserInfo() == null) return true;
    } catch (IllegalArgumentException ignored) {}
    return false;
  }

  /**
   * An absent key becomes the string "null", which fails to parse, so absent, null or non-numeric
   * values all give 0.
   */
  public static long parseLongValue(String key, Map<?, ?> values) { try { return Long.parseLong(String.valueOf(values.get(key)).trim()); } catch (RuntimeException ignored) { return 0L; } }

  // All three values must be non-blank and equal to their expected counterparts after trimming.
  public static boolean sameIdentity(String first, String second, String third, String expectedFirst, String expectedSecond, String expectedThird) {
    return !trimOrEmpty(first).isEmpty() && !trimOrEmpty(second).isEmpty() && !trimOrEmpty(third).isEmpty() && trimOrEmpty(first).equals(trimOrEmpty(expectedFirst)) && trimOrEmpty(second).equals(trimOrEmpty(expectedSecond)) && trimOrEmpty(third).equals(trimOrEmpty(expectedThird));
  }

  /**
   * Returns null unless every check passes. action must be non-null; "acknowledge" is accepted as
   * "acknowledged", while any action outside received, shown, opened, expired and acknowledged
   * becomes empty and fails. Example: "shown" with only an ack token is rejected, but
   * "acknowledge" with only an ack token passes.
   */
  public static Data buildStatusData(String statusUrl, String reminderId, String ownerUserId, String targetUserId, String deviceId, String deliveryToken, String ackToken, String action, int notificationId) {
    String normalized = action.trim();
    if ("acknowledge".equals(normalized)) normalized = "acknowledged";
    else if (!"received".equals(normalized) && !"shown".equals(normalized) && !"opened".equals(normalized) && !"expired".equals(normalized) && !"acknowledged".equals(normalized)) normalized = "";
    // a delivery token needs a device id; without one, only an acknowledgement with an ack token is allowed
    if (isAllowedStatusUrl(statusUrl) && !isBlank(reminderId) && !isBlank(ownerUserId) && !isBlank(targetUserId) && !isBlank(normalized) && (isBlank(deliveryToken) || !isBlank(deviceId)) && (!isBlank(deliveryToken) || !isBlank(ackToken) && "acknowledged".equals(normalized))) {
      // Insertion-ordered map; these are the keys enqueueStatusReport reads back.
      LinkedHashMap<String, Object> values = new LinkedHashMap<>();
      values.put("statusUrl", statusUrl.trim());
      values.put("reminderId", reminderId.trim());
      values.put("ownerUserId", ownerUserId.trim());
      values.put("targetUserId", targetUserId.trim());
      // A null device id or token is stored as an empty string.
      values.put("deviceId", deviceId == null ? "" : deviceId.trim());
      values.put("deliveryToken", deliveryToken == null ? "" : deliveryToken.trim());
      values.put("ackToken", ackToken != null ? ackToken.trim() : "");
      values.put("action", normalized);
      values.put("notificationId", notificationId);
      Data data = new Data(values);
      a6.b_2.C(data);
      return data;
    }
    return null;
  }

  /**
   * Clears the schedule and every notification of the app before taking the revocation lock, then
   * binds the payload into the queue; a non-null result starts the revocation work.
   */
  public static JSONObject revokeAndClear(Context context, String payload) throws FileNotFoundException, SyncFailedException, JSONException {
    cancelAllReminders(context);
    NotificationManagerCompat.from(context).cancelAll();
    SerializedRunner state = openRevocationState(context);
    ReentrantLock lock = SerializedRunner.LOCK;
    lock.lock();
    JSONObject result;
    try {
      RevocationTrigger trigger = state.handler;
      TypedHolder queue = state.config;
      try {
        result = queue.bindIdentity(payload);
        if (result != null) trigger.enqueue();
      } catch (Exception e) {
        // On failure the trigger still fires if anything is pending, so earlier queued revocations
        // are not left waiting. Errors from that attempt are swallowed so that the original
        // exception is the one rethrown.
        try { if (queue.getFirstSession() != null) trigger.enqueue(); } catch (Exception ignored) {}
        throw e;
      }
    } finally { lock.unlock(); }
    return result;
  }

  /**
   * A response not declared as application/json (compared case-insensitively, ignoring parameters
   * such as charset) yields an empty object without reading the body.
   */
  public static JSONObject readJsonResponse(HttpURLConnection connection, int status) throws IOException, JSONException {
    String contentType = connection.getContentType();
    if (contentType == null || !contentType.split(";", 2)[0].trim().equalsIgnoreCase("application/json")) return new JSONObject();
    // Status 400 and above reads the error stream; if that is null, an empty object is returned.
    InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
    if (body == null) return new JSONObject();
    try (InputStream input = body; ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
      byte[] chunk = new byte[1024]; int read;
      // The size is checked before each write, so exactly 65536 bytes are accepted and one more
      // byte throws; for example, 64 full 1024-byte chunks reach the limit.
      while ((read = input.read(chunk)) != -1) {
        // responses are capped at 64 KiB
        if (buffer.size() + read > 65536) throw new IllegalArgumentException("Native API response exceeds limit");
        buffer.write(chunk, 0, read);
      }
      // The body is decoded as UTF-8 whatever charset was declared; invalid JSON throws
      // JSONException.
      return new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
    }
  }

  /**
   * Returns the queue's first pending entry, read under the revocation lock.
   */
  public static JSONObject readPendingRevocation(Context context) throws FileNotFoundException, SyncFailedException {
    TypedHolder queue = openRevocationState(context).config;
    ReentrantLock lock = SerializedRunner.LOCK;
    lock.lock();
    try { return queue.getFirstSession(); } finally { lock.unlock(); }
  }
}
