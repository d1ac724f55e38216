package app.offline;

import fi.gallarix.app.PushRegistrationWorker;

import java.io.FileNotFoundException;
import java.io.SyncFailedException;

import org.json.JSONException;
import org.json.JSONObject;

import p1.s_2;
import p1.t_2;

/**
 * Accepts a revocation request only when it matches the stored session, identity and account
 * binding. On success it deletes the pending push token, and only if that token is the one in the
 * request.
 */
public final class RevocationCheckTask implements ThrowingAction {
    public final PushRegistrationWorker worker;
    public final RevocationRequest request;
    public final boolean isRetry;
    public final int statusCode;

    public RevocationCheckTask(PushRegistrationWorker worker, RevocationRequest request, boolean isRetry, int statusCode) {
        this.worker = worker;
        this.request = request;
        this.isRetry = isRetry;
        this.statusCode = statusCode;
    }

    @Override
    public final Object run() throws FileNotFoundException, SyncFailedException, JSONException {
        PushRegistrationWorker worker = this.worker;
        RevocationRequest request = this.request;
        boolean isRetry = this.isRetry;
        int statusCode = this.statusCode;
        SecureStateStore store = new SecureStateStore(worker.a);
        JSONObject session = (JSONObject) ActionRunner.run(new SecureStateReadTask(store, 0));
        JSONObject accountBinding = store.readAccountBinding();
        // A session hidden by a pending revocation also reads as null here, because mode 0 of
        // SecureStateReadTask returns null in that case.
        if (session == null || accountBinding == null) {
            return new t_2();
        }
        JSONObject identity = store.getOrCreateIdentity();
        String userScope = SecureStateStore.hashUserScope(
                accountBinding.optString("ownerUserId"),
                accountBinding.optString("appUserId"));

        // Every request field must be non-empty and equal its stored copy. deviceId must match
        // both the identity and the binding, and accountBinding must equal the scope hash of the
        // stored owner and app user ids.
        if (!request.deviceId.equals(identity.optString("deviceId")) ||
                !request.deviceId.equals(accountBinding.optString("deviceId")) ||
                request.sessionToken == null || request.sessionToken.isEmpty() ||
                !request.sessionToken.equals(session.optString("token")) ||
                request.revocationToken == null || request.revocationToken.isEmpty() ||
                !request.revocationToken.equals(identity.optString("revocationToken")) ||
                request.accountBinding == null || request.accountBinding.isEmpty() ||
                !request.accountBinding.equals(userScope)) {
            return new t_2();
        }
        if (!isRetry) {
            // On a first attempt a 2xx status is checked as if it were 503, so 200 or 204 goes
            // through isRetryableStatus as 503.
            int effectiveStatus = (statusCode >= 200 && statusCode < 300) ? 503 : statusCode;
            if (ReminderScheduler.isRetryableStatus(effectiveStatus, worker.b.c)) {
                return new s_2();
            }
        }
        String pushToken = request.pushToken;

        // Locks on the same store monitor the other tasks use, so the read, compare and delete of
        // the pending token happen together.
        synchronized (store) {
            JSONObject pending = store.readEncrypted("pending-push-token.bin");
            // A different pending token is left in place.
            if (pending != null && pushToken.equals(pending.optString("token"))) {
                store.deleteFile("pending-push-token.bin");
            }
        }
        return new t_2();
    }
}
