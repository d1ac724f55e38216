/*
 * Tests device revocation end to end against the Backend rule's server. The tests cover queueing a
 * revocation through the GallaRix plugin, how DeviceRevocationWorker handles each reply, the URL
 * allow-list, completion and relaunch, the queue's merge limit, and migration of the single-entry
 * file. Pending revocations are stored as an encrypted list. The worker works on the head entry
 * returned by ReminderScheduler.readPendingRevocation, and tests seed the list directly with
 * savePendingRevocations before calling the worker through work.
 */
package fi.gallarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.offline.PendingRevocation;
import app.offline.ReminderScheduler;
import app.offline.SecureStateStore;
import errors.LimitExceededException;
import jobqueue.WorkQueue;
import jobs.Failure;
import jobs.Retry;
import jobs.Success;

@RunWith(RobolectricTestRunner.class)
public class DeviceRevocationTest {
    /**
     * The revocation endpoint the allow-list accepts; a regional host with the same path is also
     * accepted.
     */
    static final String API_URL = "https://homeapp.example/api/mobile-device.php";
    @Rule
    public final Backend backend = new Backend();

    /** Signs in, binds the account and lets push registration reach the backend; returns the device id. */
    private String registered(Page page) throws Exception {
        String deviceId = PushRegistrationTest.signedIn(page);
        PushRegistrationTest.deliverToken(page.activity, "push-1");
        // The main looper is advanced by 31 seconds so that push registration queued on it can
        // reach the backend before the device is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(backend.server.devices.containsKey(deviceId));
        return deviceId;
    }

    private static Object work(Context context) {
        // Runs the worker synchronously with empty input data, so each call is one attempt on
        // whatever entry is at the head of the stored queue.
        return new DeviceRevocationWorker(context, new WorkerParameters(new Data(new HashMap<>()), 0)).doWork();
    }

    private static PendingRevocation entry(String binding) {
        // The id and the binding both come from the argument; for example, entry("a") has id id-a
        // and binding a. The remaining fields are fixed short strings.
        return new PendingRevocation("id-" + binding, API_URL, "d", "t", "o", "a", binding);
    }

    @Test
    public void queuedRevocationReachesTheBackend() throws Exception {
        Page page = Page.launch();
        String deviceId = registered(page);
        // The token before queueing, which the revocation must still carry even though queueing
        // replaces it.
        String oldToken = page.call("GallaRix", "getSecureDeviceIdentity").getJSONObject("data").getString("revocationToken");
        SecureStateStore store = new SecureStateStore(page.activity);
        // Paused, so that the state can be seen before the worker runs.
        shadowOf(Looper.getMainLooper()).pause();
        page.activity.bridge.msgHandler.postMessage("{\"callbackId\":\"q\",\"pluginId\":\"GallaRix\",\"methodName\":\"queueDeviceRevocation\",\"options\":{\"apiUrl\":\"" + API_URL + "\"}}");
        shadowOf(page.activity.bridge.handlerThread.getLooper()).idle();
        // The main looper is paused, so this is the state right after queueing: the pending entry
        // holds the old device id and token, the identity already has a new revocation token, and
        // the account binding is cleared.
        JSONObject head = ReminderScheduler.readPendingRevocation(page.activity);
        assertEquals(deviceId, head.getString("deviceId"));
        assertEquals(oldToken, head.getString("revocationToken"));
        assertNotEquals(oldToken, store.getOrCreateIdentity().getString("revocationToken"));
        assertNull(store.readAccountBinding());
        assertTrue(WorkQueue.getInstance(page.activity).isPending("gallarix-device-revocation"));

        // Settling lets the reply out and lets the worker post the old token. After that the
        // backend no longer lists the device and the pending entry is gone.
        page.settle();
        JSONObject reply = page.sent.get(page.sent.size() - 1).getJSONObject("data");
        assertTrue(reply.getBoolean("queued"));
        assertEquals(head.getString("revocationId"), reply.getString("revocationId"));
        assertFalse(backend.server.devices.containsKey(deviceId));
        assertEquals(oldToken, backend.server.revocations.get(0).getString("revocationToken"));
        assertNull(ReminderScheduler.readPendingRevocation(page.activity));
        // Once the first revocation has completed, a second queue call reports queued false
        // instead of adding an entry.
        assertFalse(page.call("GallaRix", "queueDeviceRevocation", new JSONObject().put("apiUrl", API_URL)).getJSONObject("data").getBoolean("queued"));
    }

    @Test
    public void workerSettlesEachReply() throws Exception {
        Page page = Page.launch();
        registered(page);
        SecureStateStore store = new SecureStateStore(page.activity);
        String binding = SecureStateStore.hashUserScope("owner-1", "u1");
        JSONObject identity = store.getOrCreateIdentity();
        // This entry is built from the registered device's own identity, so it is the one the
        // backend confirms on the first worker run.
        PendingRevocation confirmed = new PendingRevocation("r1", API_URL, identity.getString("deviceId"),
                identity.getString("revocationToken"), "owner-1", "u1", binding);
        // Confirmed with another entry behind it: Retry goes on to the next one.
        store.savePendingRevocations(new ArrayList<>(java.util.Arrays.asList(confirmed, entry("other"))));
        assertTrue(work(page.activity) instanceof Retry);
        assertEquals("id-other", ReminderScheduler.readPendingRevocation(page.activity).getString("revocationId"));
        // Proof rejected: the entry is dropped and, with none left, the work fails.
        assertTrue(work(page.activity) instanceof Failure);
        assertNull(ReminderScheduler.readPendingRevocation(page.activity));
        // A device already revoked is a permanent failure; the entry stays queued.
        store.savePendingRevocations(new ArrayList<>(java.util.Arrays.asList(confirmed)));
        // The first run already revoked this device, which is why sending the same entry again
        // hits the permanent case.
        assertTrue(work(page.activity) instanceof Failure);
        assertEquals("r1", ReminderScheduler.readPendingRevocation(page.activity).getString("revocationId"));
        // An allowed host that cannot be reached is retried later.
        store.savePendingRevocations(new ArrayList<>(java.util.Arrays.asList(new PendingRevocation("r2",
                "https://eu.homeapp.example/api/mobile-device.php", "d", "t", "o", "a", "b"))));
        assertTrue(work(page.activity) instanceof Retry);
        store.savePendingRevocations(new ArrayList<>());
        // With an empty queue there is nothing to send, and the worker reports success.
        assertTrue(work(page.activity) instanceof Success);
    }

    @Test
    public void onlyTheRevocationEndpointIsAllowed() {
        assertTrue(DeviceRevocationWorker.isAllowedRevocationUrl(API_URL));
        assertTrue(DeviceRevocationWorker.isAllowedRevocationUrl("https://eu.homeapp.example/api/mobile-device.php"));
        // Refused: plain http, an explicit port (even the default one), a host that only ends in
        // the allowed name, another path, a query, user info, text that is not a URL, and null.
        for (String refused : new String[] {"http://homeapp.example/api/mobile-device.php",
                "https://homeapp.example:443/api/mobile-device.php", "https://evilhomeapp.example/api/mobile-device.php",
                "https://homeapp.example/api/other.php", "https://homeapp.example/api/mobile-device.php?x=1",
                "https://user@homeapp.example/api/mobile-device.php", "not a url", null}) {
            assertFalse(refused, DeviceRevocationWorker.isAllowedRevocationUrl(refused));
        }
    }

    @Test
    public void completingDropsTheEntryAndLoadQueuesTheWorkerAgain() throws Exception {
        Page page = Page.launch();
        SecureStateStore store = new SecureStateStore(page.activity);
        store.savePendingRevocations(new ArrayList<>(java.util.Arrays.asList(entry("a"), entry("b"))));
        // The id is sent with spaces around it and still removes id-a, which leaves id-b at the
        // head.
        assertTrue(page.call("GallaRix", "completeDeviceRevocation", new JSONObject().put("revocationId", " id-a ")).getBoolean("success"));
        assertEquals("id-b", ReminderScheduler.readPendingRevocation(page.activity).getString("revocationId"));

        // On the next launch the worker runs again; the backend knows no such device, so the entry goes.
        Page relaunched = Page.launch();
        // The relaunch alone queues the worker again, and its run removes the entry for a device
        // the backend does not know.
        assertNull(ReminderScheduler.readPendingRevocation(relaunched.activity));
    }

    @Test
    public void queueMergesByBindingUpToItsLimit() {
        ArrayList<PendingRevocation> queue = new ArrayList<>();
        // 32 distinct bindings, b0 to b31, fill the queue to its limit.
        for (int index = 0; index < 32; index++) queue = ReminderScheduler.mergePending(queue, entry("b" + index));
        PendingRevocation again = new PendingRevocation("new", API_URL, "d", "t", "o", "a", "b3");
        // A new entry with binding b3 replaces the old b3 entry in its slot instead of growing the
        // queue, so the size stays 32 and index 3 holds the new id.
        ArrayList<PendingRevocation> merged = ReminderScheduler.mergePending(queue, again);
        assertEquals(32, merged.size());
        assertEquals("new", merged.get(3).revocationId);
        try {
            // A new binding while the queue is full throws instead of evicting an existing entry.
            ReminderScheduler.mergePending(queue, entry("b32"));
            throw new AssertionError("a 33rd entry was accepted");
        } catch (LimitExceededException expected) {
        }
    }

    @Test
    public void legacySingleEntryIsMigrated() throws Exception {
        Page page = Page.launch();
        SecureStateStore store = new SecureStateStore(page.activity);
        // Writes one bare entry object with an empty revocation id, rather than the versioned
        // list.
        store.writeEncrypted("pending-revocation.bin", SecureStateStore.revocationToJson(entry("legacy")).put("revocationId", ""));
        JSONObject head = ReminderScheduler.readPendingRevocation(page.activity);
        // Reading gives the entry a new 36-character id in place of the empty one.
        assertEquals(36, head.getString("revocationId").length());
        JSONObject stored = store.readEncrypted("pending-revocation.bin");
        // The file is rewritten as version 2 with an entries list whose first item holds the same
        // new id.
        assertEquals(2, stored.getInt("version"));
        assertEquals(head.getString("revocationId"), stored.getJSONArray("entries").getJSONObject(0).getString("revocationId"));
    }
}
