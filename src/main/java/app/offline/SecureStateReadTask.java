/*
 * Runs one of three operations on the encrypted state files of a SecureStateStore, chosen by mode,
 * each inside a block synchronized on that store. Mode 0 returns the session JSON, and mode 1
 * returns a validated offline snapshot payload. Any other mode deletes a fixed set of state files.
 * The read modes return null rather than stale data, and they delete the file they reject.
 */
package app.offline;

import java.io.File;
import java.io.FileNotFoundException;

import app.snapshot.OfflineSnapshot;

import org.json.JSONObject;

public final class SecureStateReadTask implements ThrowingAction {
    public final int mode;
    public final SecureStateStore store;

    public SecureStateReadTask(SecureStateStore store, int mode) {
        this.mode = mode;
        this.store = store;
    }

    @Override
    public final Object run() throws FileNotFoundException {
        switch (mode) {
            case 0:
                SecureStateStore store = this.store;
                synchronized (store) {
                    boolean hasPendingRevocation = new File(store.getStateDir(), "pending-revocation.bin").isFile();
                    boolean hasSession = new File(store.getStateDir(), "session.bin").isFile();
                    // A pending revocation wins over a session. With both files present, the
                    // session file is deleted and null is returned. With neither present, nothing
                    // is deleted.
                    if (!hasSession || hasPendingRevocation) {
                        if (hasPendingRevocation) {
                            store.deleteFile("session.bin");
                        }
                        return null;
                    }
                    // readEncrypted can still return null here when the file is too short or fails
                    // decryption or parsing, and it deletes that file.
                    return store.readEncrypted("session.bin");
                }
            case 1:
                SecureStateStore store2 = this.store;
                synchronized (store2) {
                    boolean hasPendingRevocation = new File(store2.getStateDir(), "pending-revocation.bin").isFile();
                    JSONObject offlineSnapshot;
                    JSONObject accountBinding;
                    // A failure reading either file discards only the snapshot; the account
                    // binding file is kept.
                    try {
                        offlineSnapshot = store2.readEncrypted("offline-snapshot.bin");
                        accountBinding = store2.readEncrypted("account-binding.bin");
                    } catch (Exception failure) {
                        store2.deleteFile("offline-snapshot.bin");
                        return null;
                    }
                    if (hasPendingRevocation || offlineSnapshot == null || accountBinding == null) {
                        // The snapshot is deleted when a revocation is pending or when it exists
                        // without a binding. A missing snapshot with no revocation leaves nothing
                        // to delete.
                        if (hasPendingRevocation || offlineSnapshot != null) {
                            store2.deleteFile("offline-snapshot.bin");
                        }
                        return null;
                    }
                    try {
                        // snapshotFromJson throws for a version other than 1, a missing payload or
                        // viewer, or more than 12 entries in a list. The catch below turns any
                        // such failure into a deleted snapshot and null.
                        OfflineSnapshot snapshot = SecureStateStore.snapshotFromJson(offlineSnapshot);
                        String appUserId = accountBinding.optString("appUserId", "");
                        String computedScope = SecureStateStore.hashUserScope(accountBinding.optString("ownerUserId", ""), appUserId);
                        String recordAccountBinding = offlineSnapshot.optString("accountBinding", "");
                        String recordViewerUserId = offlineSnapshot.optString("viewerUserId", "");
                        String normalized = SnapshotSupport.truncate(computedScope, 128);
                        // The snapshot counts only under two conditions, each compared after
                        // SnapshotSupport.truncate to 128. First, the hash of the bound owner and
                        // app user must be non-empty and equal the record's accountBinding.
                        // Second, the bound appUserId must be non-empty and equal the record's
                        // viewerUserId. The variable normalized is reassigned for the second pair.
                        boolean valid = !normalized.isEmpty() && normalized.equals(SnapshotSupport.truncate(recordAccountBinding, 128))
                                && !(normalized = SnapshotSupport.truncate(appUserId, 128)).isEmpty()
                                && normalized.equals(SnapshotSupport.truncate(recordViewerUserId, 128));
                        if (!valid) {
                            store2.deleteFile("offline-snapshot.bin");
                            return null;
                        }
                        // The parsed snapshot is serialized again, so the caller receives only the
                        // payload, without the record's accountBinding and viewerUserId.
                        return SecureStateStore.payloadToJson(snapshot);
                    } catch (Exception failure) {
                        store2.deleteFile("offline-snapshot.bin");
                        return null;
                    }
                }
            // identity.bin, pending-revocation.bin and pending-push-token.bin are left in place by
            // this branch.
            default:
                SecureStateStore store3 = this.store;
                synchronized (store3) {
                    store3.deleteFile("reminder-schedule.bin");
                    store3.deleteFile("reminder-displays.bin");
                    store3.deleteFile("offline-snapshot.bin");
                    store3.deleteFile("session.bin");
                    store3.deleteFile("account-binding.bin");
                }
                return null;
        }
    }
}
