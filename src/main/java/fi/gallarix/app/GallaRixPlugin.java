/*
 * Bridges native Android services to the web layer as a Capacitor plugin. Each plugin method reads
 * its arguments from the PluginCall, does its work, and resolves or rejects that call, most of
 * them rejecting with a fixed message when any exception is thrown. Reads and writes of secure and
 * offline state go through SerializedRunner, either through runLocked or by holding its shared
 * LOCK directly, so they do not interleave. Billing calls share one lazily created BillingBridge,
 * whose pendingPurchase slot admits one purchase at a time and is rejected and cleared when the
 * plugin is destroyed. On load the plugin re-enqueues pending revocation work, schedules push
 * registration and delivers a pending reminder-open intent to listeners.
 */
package fi.gallarix.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import app.billing.MessagingTask;
import app.billing.StorageTask;

import org.json.JSONArray;
import org.json.JSONObject;

import app.offline.SerializedRunner;
import app.offline.ReminderScheduler;
import app.offline.BillingBridge;
import app.offline.FeatureFlags;
import app.offline.RouteSanitizer;
import app.offline.SnapshotItem;
import app.offline.SnapshotSupport;
import app.offline.SecureStateReadTask;
import app.offline.SecureStateStore;

import session.AccountBindingTask;

import app.snapshot.OfflineSnapshot;

@CapacitorPlugin(name = "GallaRix")
public class GallaRixPlugin extends Plugin {
    private static final String SECURE_STORAGE_PROVIDER = "AndroidKeyStore";
    /**
     * Stays null until billing() first creates it, so handleOnDestroy only releases it when a
     * billing call has actually happened.
     */
    private BillingBridge nativeBilling;

    /**
     * Throws on the first key that is not in the allow-list, so an unexpected field fails the
     * whole call instead of being dropped silently. For example, an item with "title" and "url"
     * throws on "url". Absent keys are not checked here, and callers fill them with optString
     * defaults.
     */
    private static void assertAllowedKeys(JSONObject value, String... allowed) {
        HashSet<String> permitted = new HashSet<>(Arrays.asList(allowed));
        Iterator<String> keys = value.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!permitted.contains(key)) throw new IllegalArgumentException("Offline snapshot contains a forbidden field: " + key);
        }
    }

    /**
     * Builds the bridge with the current activity on first use and returns the same instance
     * afterwards, so its pendingPurchase slot and billing client persist across calls.
     */
    private BillingBridge billing() {
        if (nativeBilling == null) nativeBilling = new BillingBridge(getActivity());
        return nativeBilling;
    }

    /**
     * On failure it rejects with the task's exception message, or with a fixed text when the task
     * carries no exception. On success it resolves {"value": token}, with the result cast to
     * String.
     */
    public static void resolveFirebaseToken(PluginCall call, Task task) {
        if (!task.isSuccessful()) {
            Throwable failure = task.getException();
            call.reject(failure == null ? "Firebase token unavailable" : failure.getMessage(), null, (Exception) null);
            return;
        }
        JSObject data = new JSObject();
        data.put("value", (String) task.getResult());
        call.resolve(data);
    }
    /**
     * A missing array yields an empty list. More than 12 entries, or any entry that is not an
     * object, throws. Each object may carry only title and meta, and absent values become empty
     * strings, so [{"title":"A"}] yields one item with title "A" and meta "".
     */
    private static java.util.List<SnapshotItem> offlineItems(JSONArray values) {
        java.util.ArrayList<SnapshotItem> output = new java.util.ArrayList<>();
        if (values == null) return output;
        if (values.length() > 12) throw new IllegalArgumentException("Offline snapshot item limit exceeded");
        for (int index = 0; index < values.length(); index += 1) {
            JSONObject item = values.optJSONObject(index);
            if (item == null) throw new IllegalArgumentException("Offline snapshot item is invalid");
            assertAllowedKeys(item, "title", "meta");
            output.add(new SnapshotItem(item.optString("title", ""), item.optString("meta", "")));
        }
        return output;
    }
    /**
     * Wraps FeatureFlags.supportedFeatures for the "capabilities" field returned by
     * getRuntimeCapabilities.
     */
    public static JSArray runtimeCapabilityArray() {
        return new JSArray(FeatureFlags.supportedFeatures);
    }
    /**
     * Runs the storage task against the revocation state under the shared lock, with revocationId
     * defaulting to "" when it is absent. The call resolves only after runLocked returns, and any
     * exception from opening the state or from the task rejects it.
     */
    @PluginMethod
    public void completeDeviceRevocation(PluginCall call) {
        try {
            String revocationId = call.getString("revocationId", "");
            SerializedRunner runner = ReminderScheduler.openRevocationState(getContext());
            SerializedRunner.runLocked(new StorageTask(8, runner, revocationId));
            call.resolve();
        } catch (Exception error) {
            call.reject("Device revocation completion unavailable", null, error);
        }
    }

    /**
     * Reminders and visible notifications are cancelled before the secure-state task runs under
     * the lock. If that task throws, they stay cancelled and the call still rejects.
     */
    @PluginMethod
    public void clearSecureSession(PluginCall call) {
        try {
            ReminderScheduler.cancelAllReminders(getContext());
            NotificationManagerCompat.from(getContext()).cancelAll();
            SecureStateStore store = new SecureStateStore(getContext());
            SerializedRunner.runLocked(new SecureStateReadTask(store, 2));
            call.resolve();
        } catch (Exception error) {
            call.reject("Secure session clearing unavailable", null, error);
        }
    }

    @PluginMethod
    public void bindDeviceAccount(PluginCall call) {
        try {
            // When a binding is already stored and either the owner or the app user id differs
            // from the incoming value, reminders scheduled for the previous account are cancelled
            // before anything new is written. A stored field that is missing compares as "".
            JSONObject previousBinding = new SecureStateStore(getContext()).readAccountBinding();
            if (previousBinding != null) {
                boolean accountChanged = !previousBinding.optString("ownerUserId").equals(call.getString("ownerUserId", ""));
                accountChanged = accountChanged || !previousBinding.optString("appUserId").equals(call.getString("appUserId", ""));
                if (accountChanged) ReminderScheduler.cancelAllReminders(getContext());
            }
            SecureStateStore store = new SecureStateStore(getContext());
            // The ids are normalized before the emptiness check, so all three must be non-empty
            // after normalization. If any is empty, the method throws, nothing is bound and the
            // call rejects.
            String ownerUserId = SecureStateStore.normalize(call.getString("ownerUserId", ""));
            String appUserId = SecureStateStore.normalize(call.getString("appUserId", ""));
            String deviceId = SecureStateStore.normalize(call.getString("deviceId", ""));
            if (ownerUserId.isEmpty() || appUserId.isEmpty() || deviceId.isEmpty()) {
                throw new IllegalArgumentException("Account binding identifiers are required");
            }
            // The binding is written under the shared lock before push registration is enqueued,
            // so the worker reads the new binding when it runs.
            SerializedRunner.runLocked(new AccountBindingTask(store, ownerUserId, appUserId, deviceId));
            PushRegistrationWorker.enqueueRegistration(getContext());
            call.resolve();
        } catch (Exception error) {
            call.reject("Secure account binding unavailable", null, error);
        }
    }

    @PluginMethod
    public void queueDeviceRevocation(PluginCall call) {
        try {
            ReminderScheduler.cancelAllReminders(getContext());
            NotificationManagerCompat.from(getContext()).cancelAll();
            // The result always carries "queued". It also carries deviceId and revocationId, each
            // defaulting to "", only when revokeAndClear returns an identity.
            JSONObject identity = ReminderScheduler.revokeAndClear(getContext(), call.getString("apiUrl", ""));
            JSObject result = new JSObject();
            result.put("queued", identity != null);
            if (identity != null) {
                result.put("deviceId", identity.optString("deviceId", ""));
                result.put("revocationId", identity.optString("revocationId", ""));
            }
            call.resolve(result);
        } catch (Exception error) {
            call.reject("Device revocation queue unavailable", null, error);
        }
    }


    /**
     * The whole call payload goes to scheduleReminders unchanged, and its JSON result is returned
     * as it is.
     */
    @PluginMethod
    public void reconcileReminderSchedule(PluginCall call) {
        try {
            JSONObject result = ReminderScheduler.scheduleReminders(getContext(), call.data);
            call.resolve(JSObject.fromJSONObject(result));
        } catch (Exception error) {
            call.reject("Local reminder scheduling failed", null, error);
        }
    }

    @PluginMethod
    public void readReminderSchedule(PluginCall call) {
        try {
            JSONObject result = ReminderScheduler.getCurrentSchedule(getContext());
            call.resolve(JSObject.fromJSONObject(result));
        } catch (Exception error) {
            call.reject("Local reminder schedule unavailable", null, error);
        }
    }

    @PluginMethod
    public void clearReminderSchedule(PluginCall call) {
        try {
            ReminderScheduler.cancelAllReminders(getContext());
            call.resolve();
        } catch (Exception error) {
            call.reject("Local reminder clearing failed", null, error);
        }
    }

    /**
     * Each productIds entry is read with optString, so non-string values are converted to text.
     * Only one or two ids are accepted: a missing array, an empty one or more than two fails
     * through the bridge. The query runs once the bridge is ready, and the false flag sets it
     * apart from the purchase path, which passes true.
     */
    @PluginMethod
    public void getBillingProducts(PluginCall call) {
        BillingBridge bridge = billing();
        JSONArray source = call.getArray("productIds");
        java.util.ArrayList<String> products = new java.util.ArrayList<>();
        if (source != null) for (int index = 0; index < source.length(); index += 1) products.add(source.optString(index));
        if (products.isEmpty() || products.size() > 2) {
            bridge.failWith(call, "Subscription product identifiers required");
            return;
        }
        bridge.runWhenReady(call, () -> bridge.queryProductDetails(call, products, false));
    }

    @PluginMethod
    public void purchaseBillingProduct(PluginCall call) {
        BillingBridge bridge = billing();
        String productId = call.getString("productId", "");
        // The account id must be exactly 64 lowercase hex characters, and the product must be one
        // of the two subscription ids. Anything else, including uppercase hex, fails before the
        // bridge is touched.
        if (!call.getString("obfuscatedAccountId", "").matches("[a-f0-9]{64}") || (!"fi.gallarix.subscription.monthly".equals(productId) && !"fi.gallarix.subscription.annual".equals(productId))) {
            bridge.failWith(call, "Verified purchase account and product required");
            return;
        }
        // Only one purchase may be in flight. The call is stored as pendingPurchase before the
        // asynchronous query starts, so a second call made meanwhile is refused here.
        // handleOnDestroy rejects and clears the slot if it is still set.
        if (bridge.pendingPurchase != null) {
            bridge.failWith(call, "Another purchase is pending");
            return;
        }
        bridge.pendingPurchase = call;
        bridge.runWhenReady(call, () -> bridge.queryProductDetails(call, Arrays.asList(productId), true));
    }

    @PluginMethod
    public void restoreBillingPurchases(PluginCall call) {
        BillingBridge bridge = billing();
        bridge.runWhenReady(call, () -> bridge.restore(call));
    }

    @PluginMethod
    public void storeOfflineSnapshot(PluginCall call) {
        try {
            // A missing snapshot rejects with its own message. Every later validation error is
            // thrown and ends up under the generic storage message.
            JSONObject source = call.getObject("snapshot", null);
            if (source == null) {
                call.reject("Offline snapshot is required", null, (Exception) null);
                return;
            }
            assertAllowedKeys(source, "version", "capturedAt", "viewerUserId", "viewer", "tasks", "reminders");
            // A missing version reads as 0 and is rejected along with any value other than 1.
            if (source.optInt("version", 0) != 1) throw new IllegalArgumentException("Offline snapshot version is unsupported");
            JSONObject viewer = source.optJSONObject("viewer");
            if (viewer == null) throw new IllegalArgumentException("Offline snapshot viewer is required");
            assertAllowedKeys(viewer, "name", "role");
            // Tasks and reminders are each validated by offlineItems, so an oversized or malformed
            // list throws before anything is stored.
            OfflineSnapshot snapshot = SnapshotSupport.buildSnapshot(
                source.optString("viewerUserId", ""),
                source.optString("capturedAt", ""),
                viewer.optString("name", ""),
                viewer.optString("role", ""),
                offlineItems(source.optJSONArray("tasks")),
                offlineItems(source.optJSONArray("reminders"))
            );
            SecureStateStore store = new SecureStateStore(getContext());
            // The built snapshot is written under the shared lock, so it cannot interleave with
            // readOfflineSnapshot or clearOfflineSnapshot.
            SerializedRunner.runLocked(new StorageTask(10, store, snapshot));
            JSObject result = new JSObject();
            result.put("stored", true);
            call.resolve(result);
        } catch (Exception error) {
            call.reject("Offline snapshot storage unavailable", null, error);
        }
    }

    @PluginMethod
    public void readOfflineSnapshot(PluginCall call) {
        try {
            SecureStateStore store = new SecureStateStore(getContext());
            Object snapshot = SerializedRunner.runLocked(new SecureStateReadTask(store, 1));
            JSObject result = new JSObject();
            // A missing snapshot is sent as JSON null, so the "snapshot" key is always present in
            // the result.
            result.put(
                "snapshot",
                snapshot == null ? JSONObject.NULL : snapshot
            );
            call.resolve(result);
        } catch (Exception error) {
            call.reject("Offline snapshot reading unavailable", null, error);
        }
    }

    @PluginMethod
    public void clearOfflineSnapshot(PluginCall call) {
        try {
            SecureStateStore store = new SecureStateStore(getContext());
            // Takes the same lock that runLocked uses and also synchronizes on this store
            // instance. The unlock sits in finally so that a failing delete does not leave the
            // lock held.
            ReentrantLock lock = SerializedRunner.LOCK;
            lock.lock();
            try {
                synchronized (store) {
                    store.deleteFile("offline-snapshot.bin");
                }
            } finally {
                lock.unlock();
            }
            call.resolve();
        } catch (Exception error) {
            call.reject("Offline snapshot clearing unavailable", null, error);
        }
    }

    @PluginMethod
    public void getNotificationPermissionState(PluginCall call) {
        // On API 33 and later, notifications count as enabled only when the system switch is on
        // and POST_NOTIFICATIONS is granted. Below API 33 only the system switch matters.
        // "canOpenSettings" is always true.
        boolean systemEnabled = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        boolean runtimeEnabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(getContext(), "android.permission.POST_NOTIFICATIONS") == android.content.pm.PackageManager.PERMISSION_GRANTED;
        boolean enabled = systemEnabled && runtimeEnabled;
        JSObject result = new JSObject();
        result.put("state", enabled ? "granted" : "denied");
        result.put("enabled", enabled);
        result.put("canOpenSettings", true);
        call.resolve(result);
    }

    @PluginMethod
    public void openNotificationSettings(PluginCall call) {
        try {
            // API 26 and later open the app's notification page with the package passed as an
            // extra. Older versions open the app details page through a "package:" URI.
            Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getContext().getPackageName())
                : new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(android.net.Uri.parse("package:" + getContext().getPackageName()));
            // NEW_TASK lets the start work when getContext() is not an activity. Only
            // RuntimeException is caught, such as a missing settings activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            call.resolve();
        } catch (RuntimeException error) {
            call.reject("Notification settings unavailable", null, error);
        }
    }

    @PluginMethod
    public void openExactAlarmSettings(PluginCall call) {
        try {
            // Below API 31 no screen is opened, and the call still resolves.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                    .setData(android.net.Uri.parse("package:" + getContext().getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
            call.resolve();
        } catch (Exception error) {
            call.reject("Exact alarm settings unavailable", null, error);
        }
    }

    @Override
    public void handleOnDestroy() {
        // A purchase still waiting is rejected with a hint to restore it and then cleared, the
        // billing client is closed, and the base cleanup runs last.
        if (nativeBilling != null) {
            if (nativeBilling.pendingPurchase != null) {
                nativeBilling.pendingPurchase.reject("Billing activity closed; restore the purchase on the next launch", null, (Exception) null);
                nativeBilling.pendingPurchase = null;
            }
            nativeBilling.billingClient.close();
        }
        super.handleOnDestroy();
    }

    @Override
    public void load() {
        super.load();
        try {
            // Under the shared lock, revocation work is re-enqueued when the stored config has a
            // first session. Any failure is ignored so that plugin loading continues.
            SerializedRunner runner = ReminderScheduler.openRevocationState(getContext());
            ReentrantLock lock = SerializedRunner.LOCK;
            lock.lock();
            try {
                if (runner.config.getFirstSession() != null) runner.handler.enqueue();
            } finally {
                lock.unlock();
            }
        } catch (Exception ignored) {
        }
        // Registration is enqueued on every load.
        PushRegistrationWorker.enqueueRegistration(getContext());
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            // The trust check prefers the intent held on the activity and falls back to the
            // activity's own intent.
            Intent launchIntent = activity.pendingReminderIntent;
            if (launchIntent == null) launchIntent = activity.getIntent();
            if (activity.isTrustedReminderIntent(launchIntent)) {
                // Only an intent still pending on the activity is delivered to the listeners.
                Intent intent = activity.pendingReminderIntent;
                // The pending intent is cleared only when it was handled, so an intent with
                // another action stays pending.
                if (intent != null && handleNotificationIntent(intent)) activity.pendingReminderIntent = null;
            }
        }
    }

    @PluginMethod
    public void getFirebaseToken(PluginCall call) {
        // Auto-init is enabled before the token is requested. The MessagingTask runs on the
        // messaging init executor and completes the slot, and the call is answered later by the
        // slot's completion listener.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        TaskCompletionSource slot = new TaskCompletionSource();
        messaging.initExecutor.execute(new MessagingTask(messaging, slot, 1));
        slot.task.addOnCompleteListener(task -> resolveFirebaseToken(call, task));
    }

    @PluginMethod
    public void getRuntimeCapabilities(PluginCall call) {
        final PackageInfo packageInfo;
        try {
            packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException error) {
            call.reject("Native package metadata unavailable", null, error);
            return;
        }
        JSObject result = new JSObject();
        result.put("platform", "android");
        String versionName = packageInfo.versionName;
        result.put("versionName", versionName == null ? "" : versionName);
        // API 28 and later report the long version code, and earlier versions use the int field.
        // The three version fields are fixed at 3, and a null versionName becomes "".
        result.put("versionCode", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode);
        result.put("bridgeVersion", 3);
        result.put("contractVersion", 3);
        result.put("shellVersion", 3);
        result.put("capabilities", GallaRixPlugin.runtimeCapabilityArray());
        call.resolve(result);
    }
    /**
     * Returns false for a null intent or any other action. The reminder id is trimmed and cut to
     * 128 characters, so a 200-character id keeps its first 128, and it is sent as both itemId and
     * reminderId. The action and extras are then removed, so a second pass over the same intent
     * returns false. The event is retained for listeners that register later.
     */
    public boolean handleNotificationIntent(Intent intent) {
        if (intent == null || !"fi.gallarix.app.OPEN_REMINDER".equals(intent.getAction())) return false;
        JSObject result = new JSObject();
        String reminderId = intent.getStringExtra("reminderId");
        reminderId = reminderId == null ? "" : reminderId.trim();
        if (reminderId.length() > 128) reminderId = reminderId.substring(0, 128);
        result.put("route", RouteSanitizer.sanitizeRoute(intent.getStringExtra("route")));
        result.put("itemId", reminderId);
        result.put("reminderId", reminderId);
        result.put("reportedByNative", true);
        ReminderScheduler.reportStatusFromIntent(getContext(), intent, "opened");
        intent.setAction(null);
        intent.removeExtra("route");
        intent.removeExtra("reminderId");
        notifyListeners("notificationOpened", result, true);
        return true;
    }
    /**
     * The identity is created when none exists, and fields missing from it resolve as "".
     */
    @PluginMethod
    public void getSecureDeviceIdentity(PluginCall call) {
        try {
            SecureStateStore store = new SecureStateStore(getContext());
            JSONObject identity = store.getOrCreateIdentity();
            JSObject result = new JSObject();
            result.put("deviceId", identity.optString("deviceId", ""));
            result.put("revocationToken", identity.optString("revocationToken", ""));
            call.resolve(result);
        } catch (Exception error) {
            call.reject("Secure device identity unavailable", null, error);
        }
    }

    @PluginMethod
    public void storeSecureSession(PluginCall call) {
        // The token is trimmed, and a blank token rejects before storage is touched. stateScope is
        // saved as given and defaults to "".
        String token = call.getString("token", "").trim();
        if (token.isEmpty()) {
            call.reject("Session token is required", null, (Exception) null);
            return;
        }
        try {
            SecureStateStore store = new SecureStateStore(getContext());
            store.saveSession(token, call.getString("stateScope", ""));
            call.resolve();
        } catch (Exception error) {
            call.reject("Secure session storage unavailable", null, error);
        }
    }

    @PluginMethod
    public void readSecureSession(PluginCall call) {
        try {
            SecureStateStore store = new SecureStateStore(getContext());
            // With no stored session the call resolves an empty object, without token or
            // stateScope keys.
            JSONObject session = (JSONObject) SerializedRunner.runLocked(new SecureStateReadTask(store, 0));
            JSObject result = new JSObject();
            if (session != null) {
                result.put("token", session.optString("token", ""));
                result.put("stateScope", session.optString("stateScope", ""));
            }
            call.resolve(result);
        } catch (Exception error) {
            call.reject("Secure session storage unavailable", null, error);
        }
    }
}
