/*
 * Handles one push registration reply against the device's current encrypted state. It loads the
 * session through a mode 0 SecureStateReadTask, then loads the account binding and identity, and
 * checks that the request still matches all of them. A mismatch, or a missing session or binding,
 * ends as Success with nothing changed. An unaccepted reply may end as Retry, based on its status
 * and the worker's attempt count. Every other path removes the pending push token file if it still
 * holds this request's token.
 */
package app.offline;

import fi.gallarix.app.PushRegistrationWorker;

import java.io.FileNotFoundException;
import java.io.SyncFailedException;

import org.json.JSONException;
import org.json.JSONObject;

import jobs.Retry;
import jobs.Success;

public final class RevocationCheckTask implements ThrowingAction {
    public final PushRegistrationWorker worker;
    public final PushCredential request;
    public final boolean accepted;
    public final int statusCode;

    public RevocationCheckTask(PushRegistrationWorker worker, PushCredential request, boolean accepted, int statusCode) {
        this.worker = worker;
        this.request = request;
        this.accepted = accepted;
        this.statusCode = statusCode;
    }

    @Override
    public final Object run() throws FileNotFoundException, SyncFailedException, JSONException {
        PushRegistrationWorker worker = this.worker;
        PushCredential request = this.request;
        boolean accepted = this.accepted;
        int statusCode = this.statusCode;
        SecureStateStore store = new SecureStateStore(worker.getApplicationContext());
        // Mode 0 yields null when there is no session file or a revocation is pending, so a
        // signed-out or revoking device stops at the check below.
        JSONObject session = (JSONObject) SerializedRunner.runLocked(new SecureStateReadTask(store, 0));
        JSONObject accountBinding = store.readAccountBinding();
        if (session == null || accountBinding == null) {
            return new Success();
        }
        JSONObject identity = store.getOrCreateIdentity();
        String userScope = SecureStateStore.hashUserScope(
                accountBinding.optString("ownerUserId"),
                accountBinding.optString("appUserId"));

        // Each request field must equal its stored counterpart, and a null or empty token counts
        // as a mismatch. A reply for an outdated session, identity or account binding is therefore
        // finished without touching the pending token.
        if (!request.deviceId.equals(identity.optString("deviceId")) ||
                !request.deviceId.equals(accountBinding.optString("deviceId")) ||
                request.sessionToken == null || request.sessionToken.isEmpty() ||
                !request.sessionToken.equals(session.optString("token")) ||
                request.revocationToken == null || request.revocationToken.isEmpty() ||
                !request.revocationToken.equals(identity.optString("revocationToken")) ||
                request.accountBinding == null || request.accountBinding.isEmpty() ||
                !request.accountBinding.equals(userScope)) {
            return new Success();
        }
        if (!accepted) {
            // A reply the backend did not accept is checked for a retry. A 2xx that was not
            // accepted goes through shouldRetry as 503.
            int effectiveStatus = (statusCode >= 200 && statusCode < 300) ? 503 : statusCode;
            // When shouldRetry declines, control falls through and the pending token is cleared
            // exactly as for an accepted reply.
            if (ReminderScheduler.shouldRetry(effectiveStatus, worker.getRunAttemptCount())) {
                return new Retry();
            }
        }
        String pushToken = request.pushToken;

        synchronized (store) {
            JSONObject pending = store.readEncrypted("pending-push-token.bin");
            // Only a file holding this exact token is deleted, so a different token stored after
            // the request was sent stays pending.
            if (pending != null && pushToken.equals(pending.optString("token"))) {
                store.deleteFile("pending-push-token.bin");
            }
        }
        return new Success();
    }
}
