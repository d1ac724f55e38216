/*
 * Checks the encrypted state the page keeps through the bridge: the session token, the device
 * identity, the account binding and the offline snapshot, plus the notification permission and
 * settings calls. Each test launches a fresh Page and works through page calls, except where
 * SecureStateStore is used directly to plant a pending revocation. bind() looks up the device id
 * before binding, and a snapshot can only be stored once a binding exists; a later binding to a
 * different user drops it. The helpers are reused by the push and reminder tests to reach a
 * signed-in state.
 */
package fi.gallarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;

import java.io.File;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.offline.PendingRevocation;
import app.offline.SecureStateStore;
import jobqueue.WorkQueue;
import keystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class SecureStateTest {
    /**
     * Two calls in order: the device id is fetched first, then sent along with the owner and user
     * to bind.
     */
    static JSONObject bind(Page page, String owner, String user) throws Exception {
        return page.call("GallaRix", "bindDeviceAccount", new JSONObject().put("ownerUserId", owner)
                .put("appUserId", user).put("deviceId", page.call("GallaRix", "getSecureDeviceIdentity").getJSONObject("data").getString("deviceId")));
    }

    /**
     * Matches what storeOfflineSnapshot accepts: version 1, capturedAt in UTC with milliseconds, a
     * viewer, one task and no reminders; the refusal test changes one field at a time.
     */
    static JSONObject snapshot(String viewer, long capturedAt) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new JSONObject().put("version", 1).put("capturedAt", format.format(new Date(capturedAt)))
                .put("viewerUserId", viewer).put("viewer", new JSONObject().put("name", "Aino").put("role", "Owner"))
                .put("tasks", new JSONArray().put(new JSONObject().put("title", "Dishes").put("meta", "today")))
                .put("reminders", new JSONArray());
    }

    static JSONObject store(Page page, JSONObject snapshot) throws Exception {
        // The snapshot travels under a "snapshot" key in the call options.
        return page.call("GallaRix", "storeOfflineSnapshot", new JSONObject().put("snapshot", snapshot));
    }

    @Test
    public void sessionIsStoredReadAndCleared() throws Exception {
        Page page = Page.launch();
        // A token of only spaces is refused; " t1 " is stored trimmed, and the state scope is kept
        // with it.
        assertFalse(page.call("GallaRix", "storeSecureSession", new JSONObject().put("token", "   ")).getBoolean("success"));
        assertTrue(page.call("GallaRix", "storeSecureSession", new JSONObject().put("token", " t1 ").put("stateScope", "home")).getBoolean("success"));
        JSONObject session = page.call("GallaRix", "readSecureSession").getJSONObject("data");
        assertEquals("t1", session.getString("token"));
        assertEquals("home", session.getString("stateScope"));
        // A keystore that briefly fails to load leaves the stored session in place.
        Security.removeProvider(AndroidKeyStoreProvider.NAME);
        // The read fails while the provider is gone, but the data survives: after reinstalling it,
        // t1 is read back.
        assertFalse(page.call("GallaRix", "readSecureSession").getBoolean("success"));
        AndroidKeyStoreProvider.install();
        assertEquals("t1", page.call("GallaRix", "readSecureSession").getJSONObject("data").getString("token"));
        assertTrue(page.call("GallaRix", "clearSecureSession").getBoolean("success"));
        // After clearing, the read still succeeds but carries no token.
        assertFalse(page.call("GallaRix", "readSecureSession").getJSONObject("data").has("token"));
    }

    @Test
    public void pendingRevocationHidesTheSession() throws Exception {
        Page page = Page.launch();
        page.call("GallaRix", "storeSecureSession", new JSONObject().put("token", "t1"));
        SecureStateStore store = new SecureStateStore(page.activity);
        // A single pending revocation is enough to hide the session.
        store.savePendingRevocations(new ArrayList<>(Arrays.asList(new PendingRevocation("r", "https://homeapp.example/api/mobile-device.php", "d", "t", "o", "a", "b"))));
        assertFalse(page.call("GallaRix", "readSecureSession").getJSONObject("data").has("token"));
        // The session file itself is gone, not just hidden.
        assertFalse(new File(store.getStateDir(), "session.bin").exists());
    }

    @Test
    public void deviceIdentityIsMadeOnceAndKept() throws Exception {
        Page page = Page.launch();
        JSONObject first = page.call("GallaRix", "getSecureDeviceIdentity").getJSONObject("data");
        // A second call must return exactly the same identity.
        assertEquals(43, first.getString("revocationToken").length());
        assertEquals(first.toString(), page.call("GallaRix", "getSecureDeviceIdentity").getJSONObject("data").toString());
    }

    @Test
    public void bindingQueuesPushRegistrationAndAnAccountChangeDropsTheSnapshot() throws Exception {
        Page page = Page.launch();
        // A blank owner id is refused.
        assertFalse(page.call("GallaRix", "bindDeviceAccount", new JSONObject().put("ownerUserId", " ").put("appUserId", "u1").put("deviceId", "d")).getBoolean("success"));
        assertTrue(bind(page, "owner-1", "u1").getBoolean("success"));
        // Binding queues the push registration work under this unique name.
        assertTrue(WorkQueue.getInstance(page.activity).isPending("gallarix-push-registration"));
        assertTrue(store(page, snapshot("u1", System.currentTimeMillis())).getBoolean("success"));

        // Rebinding the same account keeps the snapshot; binding u2 clears it.
        bind(page, "owner-1", "u1");
        assertEquals("Aino", page.call("GallaRix", "readOfflineSnapshot").getJSONObject("data").getJSONObject("snapshot").getJSONObject("viewer").getString("name"));
        bind(page, "owner-1", "u2");
        assertTrue(page.call("GallaRix", "readOfflineSnapshot").getJSONObject("data").isNull("snapshot"));
    }

    @Test
    public void offlineSnapshotIsStoredReadAndCleared() throws Exception {
        Page page = Page.launch();
        // Storing before any binding fails.
        assertFalse(store(page, snapshot("u1", System.currentTimeMillis())).getBoolean("success"));
        bind(page, "owner-1", "u1");
        assertTrue(store(page, snapshot("u1", System.currentTimeMillis())).getJSONObject("data").getBoolean("stored"));
        JSONObject read = page.call("GallaRix", "readOfflineSnapshot").getJSONObject("data").getJSONObject("snapshot");
        // "Owner" was sent, but the test expects it back as "owner".
        assertEquals("owner", read.getJSONObject("viewer").getString("role"));
        assertEquals("today", read.getJSONArray("tasks").getJSONObject(0).getString("meta"));
        assertTrue(page.call("GallaRix", "clearOfflineSnapshot").getBoolean("success"));
        assertTrue(page.call("GallaRix", "readOfflineSnapshot").getJSONObject("data").isNull("snapshot"));
    }

    @Test
    public void snapshotValidationRefusesWhatItShould() throws Exception {
        Page page = Page.launch();
        bind(page, "owner-1", "u1");
        long now = System.currentTimeMillis();
        JSONArray thirteen = new JSONArray();
        for (int index = 0; index < 13; index++) thirteen.put(new JSONObject().put("title", "t" + index));
        // Each is refused: an unknown top-level key, version 2, the role "guest", capturedAt 31
        // days old or 5 minutes ahead, 13 tasks, a reminder that is not an object, and a task with
        // an unknown "due" key.
        JSONObject[] refused = {
            snapshot("u1", now).put("extra", 1),
            snapshot("u1", now).put("version", 2),
            snapshot("u1", now).put("viewer", new JSONObject().put("name", "Aino").put("role", "guest")),
            snapshot("u1", now - 31L * 24 * 60 * 60 * 1000),
            snapshot("u1", now + 5L * 60 * 1000),
            snapshot("u1", now).put("tasks", thirteen),
            snapshot("u1", now).put("reminders", new JSONArray().put("not an object")),
            snapshot("u1", now).put("tasks", new JSONArray().put(new JSONObject().put("title", "x").put("due", "y"))),
        };
        for (JSONObject snapshot : refused) {
            JSONObject reply = store(page, snapshot);
            assertFalse(snapshot.toString(), reply.getBoolean("success"));
            // Every refusal gets the same message, whatever the rule broken.
            assertEquals("Offline snapshot storage unavailable", reply.getJSONObject("error").getString("message"));
        }
        thirteen.remove(12);
        // Twelve tasks and a capture one minute old are accepted, which bounds the task and age
        // limits from the other side.
        assertTrue(store(page, snapshot("u1", now - 60_000).put("tasks", thirteen)).getBoolean("success"));
    }

    @Test
    public void notificationPermissionAndSettings() throws Exception {
        Page page = Page.launch();
        // Without the grant the state is "denied"; after it, "granted".
        assertEquals("denied", page.call("GallaRix", "getNotificationPermissionState").getJSONObject("data").getString("state"));
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals("granted", page.call("GallaRix", "getNotificationPermissionState").getJSONObject("data").getString("state"));

        assertTrue(page.call("GallaRix", "openNotificationSettings").getBoolean("success"));
        Intent settings = shadowOf(page.activity).getNextStartedActivity();
        // The settings intent names this app's package.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(page.activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertTrue(page.call("GallaRix", "openExactAlarmSettings").getBoolean("success"));
        Intent alarms = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, alarms.getAction());
        // The exact-alarm settings intent must start in a new task.
        assertNotEquals(0, alarms.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
