/*
 * Records which owner and app user the encrypted store is bound to. It deletes the offline
 * snapshot when the stored binding belongs to a different user pair. run reads
 * account-binding.bin, compares the truncated hashed scopes of the stored IDs and the new IDs, and
 * then writes the new IDs and device ID back. The constructor takes untyped values that run casts
 * to SecureStateStore and String.
 */
package session;

import java.io.FileNotFoundException;
import java.io.SyncFailedException;

import org.json.JSONException;
import org.json.JSONObject;

import app.offline.SecureStateStore;
import app.offline.SnapshotSupport;
import app.offline.ThrowingAction;

public final class AccountBindingTask implements Task, ThrowingAction {

    public final Object store;
    public final Comparable ownerUserId;
    public final Object appUserId;
    public final Object deviceId;

    public AccountBindingTask(Object store, Comparable ownerUserId, Object appUserId, Object deviceId) {
        this.store = store;
        this.ownerUserId = ownerUserId;
        this.appUserId = appUserId;
        this.deviceId = deviceId;
    }

    @Override
    public Object run() throws FileNotFoundException, SyncFailedException, JSONException {
        SecureStateStore secureStateStore = (SecureStateStore) this.store;
        String ownerUserId = (String) this.ownerUserId;
        String appUserId = (String) this.appUserId;
        String deviceId = (String) this.deviceId;
        // Locking the store makes the read, compare, delete and write one step for any other code
        // that synchronizes on the same store.
        synchronized (secureStateStore) {
            JSONObject readEncrypted = secureStateStore.readEncrypted("account-binding.bin");
            String hashUserScope = SecureStateStore.hashUserScope(ownerUserId, appUserId);
            // With no stored binding the old scope is empty, so the first run writes the binding
            // without deleting the snapshot.
            String scope = SnapshotSupport.truncate(readEncrypted == null ? "" : SecureStateStore.hashUserScope(readEncrypted.optString("ownerUserId", ""), readEncrypted.optString("appUserId", "")), 128);
            String scope2 = SnapshotSupport.truncate(hashUserScope, 128);
            // a different account binding invalidates the stored offline snapshot
            if (!scope.isEmpty() && !scope.equals(scope2)) {
                secureStateStore.deleteFile("offline-snapshot.bin");
            }
            // deviceId is stored but is not part of the scope, so a change of device alone never
            // removes the snapshot.
            secureStateStore.writeEncrypted("account-binding.bin", new JSONObject().put("ownerUserId", ownerUserId).put("appUserId", appUserId).put("deviceId", deviceId));
        }
        return null;
    }
}
