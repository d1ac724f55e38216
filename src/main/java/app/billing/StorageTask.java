package app.billing;

import org.json.JSONObject;

import app.offline.ReminderScheduler;
import app.offline.SecureStateStore;
import app.offline.SerializedRunner;
import app.offline.ThrowingAction;
import app.snapshot.OfflineSnapshot;

/**
 * Kind 8 completes a device revocation: the entry with the given id leaves the runner's queue.
 * Kind 10 stores the offline snapshot for the bound account, as the record that
 * SecureStateReadTask mode 1 reads back.
 */
public final class StorageTask implements ThrowingAction {
    public final int kind;
    public final Object target;
    public final Object value;

    public StorageTask(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public Object run() throws java.io.FileNotFoundException, java.io.SyncFailedException {
        if (kind == 8) {
            ((SerializedRunner) target).config.removeBinding((String) value);
            return null;
        }
        SecureStateStore store = (SecureStateStore) target;
        OfflineSnapshot snapshot = (OfflineSnapshot) value;
        synchronized (store) {
            JSONObject binding = store.readAccountBinding();
            if (binding == null) throw new IllegalStateException("Offline snapshot requires an account binding");
            store.writeEncrypted("offline-snapshot.bin", SecureStateStore.snapshotToRecord(snapshot, ReminderScheduler.accountBindingOf(binding)));
        }
        return null;
    }
}
