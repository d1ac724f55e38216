/*
 * Exercises push-token handling end to end under Robolectric. A token handed to the messaging
 * service is trimmed and kept encrypted as a pending token, announced to the page through a
 * registration listener, and later sent to the fake backend by the registration worker. Tests set
 * up the session and account binding through Page calls, then call the worker and
 * RevocationCheckTask directly with chosen attempt counts and reply statuses. The pending-token
 * record is the shared state the assertions watch: it stays while a retry is still due, and it is
 * gone once a matching registration succeeds or the retries run out.
 */
package fi.gallarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.time.Duration;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.offline.PushCredential;
import app.offline.RevocationCheckTask;
import app.offline.SecureStateStore;
import jobs.Retry;
import jobs.Success;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    /**
     * Fake server whose devices map records each registration, keyed by device id as the lookup in
     * the token test shows.
     */
    @Rule
    public final Backend backend = new Backend();

    /**
     * Starts the messaging service with the new-token action, the way the platform hands over a
     * fresh token; the token is passed in exactly as given, spaces included.
     */
    static void deliverToken(Context context, String token) {
        Robolectric.buildService(GallaRixMessagingService.class,
                new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token)).create().startCommand(0, 1);
    }

    static JSONObject pendingToken(Context context) throws Exception {
        // The tests expect null here once nothing is pending.
        return new SecureStateStore(context).readEncrypted("pending-push-token.bin");
    }

    /** A page with a session and a bound account; returns the device id. */
    static String signedIn(Page page) throws Exception {
        // Order matters: the session token and the owner-1/u1 binding set here are the values a
        // later registration is expected to carry.
        page.call("GallaRix", "storeSecureSession", new JSONObject().put("token", "session-1"));
        SecureStateTest.bind(page, "owner-1", "u1");
        return page.call("GallaRix", "getSecureDeviceIdentity").getJSONObject("data").getString("deviceId");
    }

    private PushRegistrationWorker worker(Context context, int attempt) {
        // The second argument is the run attempt count, which in the retry test decides between
        // Retry and giving up.
        return new PushRegistrationWorker(context, new WorkerParameters(new Data(new HashMap<>()), attempt));
    }

    private PushCredential credential(Context context, String pushToken) throws Exception {
        SecureStateStore store = new SecureStateStore(context);
        JSONObject identity = store.getOrCreateIdentity();
        // Built from the stored identity, so its device id and revocation token match what the app
        // itself holds.
        return new PushCredential(pushToken, "session-1", identity.getString("revocationToken"),
                SecureStateStore.hashUserScope("owner-1", "u1"), identity.getString("deviceId"));
    }

    @Test
    public void pageGetsTheDevicePushToken() throws Exception {
        Page page = Page.launch();
        JSONObject reply = page.call("GallaRix", "getFirebaseToken");
        // The page's answer must equal the token the messaging instance reports.
        assertEquals(FirebaseMessaging.getInstance().blockingGetToken(), reply.getJSONObject("data").getString("value"));
    }

    @Test
    public void newTokenIsStoredAnnouncedAndRegistered() throws Exception {
        Page page = Page.launch();
        String deviceId = signedIn(page);
        deliverToken(page.activity, " push-1 ");
        // Stored trimmed, while the page event still carries the raw " push-1 ".
        assertEquals("push-1", pendingToken(page.activity).getString("token"));
        JSONObject event = page.call("PushNotifications", "addListener", new JSONObject().put("eventName", "registration"));
        assertEquals(" push-1 ", event.getJSONObject("data").getString("value"));

        // Nothing is sent within 29 seconds; after two more, 31 in all, the device must be
        // registered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(backend.server.devices.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JSONObject device = backend.server.devices.get(deviceId);
        assertEquals("push-1", device.getString("pushToken"));
        assertEquals("session-1", device.getString("sessionToken"));
        assertEquals(SecureStateStore.hashUserScope("owner-1", "u1"), device.getString("accountBinding"));
        // A successful registration removes the pending token.
        assertNull(pendingToken(page.activity));
    }

    @Test
    public void noCredentialSucceedsWithoutARequest() throws Exception {
        Page page = Page.launch();
        signedIn(page);
        // With no pending token there is nothing to register, yet the worker still reports
        // Success.
        assertTrue(worker(page.activity, 0).doWork() instanceof Success);
        assertTrue(backend.server.devices.isEmpty());
    }

    @Test
    public void replyStatusAndAttemptsDecideTheOutcome() throws Exception {
        Page page = Page.launch();
        signedIn(page);
        deliverToken(page.activity, "push-1");
        PushCredential credential = credential(page.activity, "push-1");
        // A 2xx that was not accepted counts as 503: retried while attempts remain.
        assertTrue(new RevocationCheckTask(worker(page.activity, 0), credential, false, 200).run() instanceof Retry);
        // 429 at attempt 8 is still retried and keeps the token; the same status at attempt 9 ends
        // in Success and drops it.
        assertTrue(new RevocationCheckTask(worker(page.activity, 8), credential, false, 429).run() instanceof Retry);
        assertEquals("push-1", pendingToken(page.activity).getString("token"));
        assertTrue(new RevocationCheckTask(worker(page.activity, 9), credential, false, 429).run() instanceof Success);
        assertNull(pendingToken(page.activity));

        deliverToken(page.activity, "push-2");
        // An accepted reply for a credential holding push-1 leaves the newer pending push-2 in
        // place; only the credential carrying push-2 clears it.
        assertTrue(new RevocationCheckTask(worker(page.activity, 0), credential, true, 200).run() instanceof Success);
        assertEquals("push-2", pendingToken(page.activity).getString("token"));
        assertTrue(new RevocationCheckTask(worker(page.activity, 0), credential(page.activity, "push-2"), true, 200).run() instanceof Success);
        assertNull(pendingToken(page.activity));
    }
}
