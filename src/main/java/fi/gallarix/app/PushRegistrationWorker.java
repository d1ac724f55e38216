/*
 * Reports this device's push token and account binding to the server as background work.
 * enqueueRegistration queues a one-time job under a fixed unique name that needs a connected
 * network and has an initial delay. doWork reads the credential under the shared lock and succeeds
 * at once when there is none; otherwise sendTokenRefresh posts it. Server responses and send
 * failures are passed to RevocationCheckTask under the lock, which returns the work result.
 * Failures in reading the credential or in that task fall back to shouldRetry.
 */
package fi.gallarix.app;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.capacitorjs.plugins.pushnotifications.c_2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import jobs.Failure;
import jobs.NetworkKind;
import jobs.OneTimeRequest;
import jobs.OneTimeRequestBuilder;
import jobs.QueuePolicy;
import jobs.Retry;
import jobs.RunConstraints;
import jobs.Success;
import jobs.WorkResult;

import jobqueue.WorkQueue;

import app.offline.SerializedRunner;
import app.offline.ReminderScheduler;
import app.offline.RevocationCheckTask;
import app.offline.PushCredential;

import kotlin.collections.CollectionsKt;

import jobspec.RequestSpec;

import jobnetwork.NetworkRequirement;

public final class PushRegistrationWorker extends Worker {
    public PushRegistrationWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    public static void enqueueRegistration(Context context) {
        LinkedHashSet triggers = new LinkedHashSet<>();
        NetworkRequirement networkRequirement = new NetworkRequirement(null);
        Set triggerSet = CollectionsKt.toSet(triggers);
        // Only the CONNECTED network kind is set, and the trigger set is empty.
        RunConstraints constraints = new RunConstraints(
            networkRequirement,
            NetworkKind.CONNECTED,
            false,
            false,
            false,
            false,
            -1L,
            -1L,
            triggerSet
        );
        OneTimeRequestBuilder builder = new OneTimeRequestBuilder(PushRegistrationWorker.class);
        ((RequestSpec) builder.spec).constraints = constraints;
        builder.setInitialDelay(30L);
        OneTimeRequest request = builder.build();
        // Repeated enqueues from plugin load and account binding share the single unique name, and
        // APPEND_OR_REPLACE governs how they combine.
        WorkQueue.getInstance(context).enqueueUnique("gallarix-push-registration", QueuePolicy.APPEND_OR_REPLACE, request);
    }

    @Override
    public final WorkResult doWork() {
        final PushCredential credential;
        try {
            // The credential is read under the shared lock. A failed read retries or fails
            // according to shouldRetry with status 0 and the attempt count.
            credential = (PushCredential) SerializedRunner.runLocked(new c_2(17, this));
        } catch (Exception error) {
            return ReminderScheduler.shouldRetry(0, getRunAttemptCount()) ? new Retry() : new Failure();
        }
        // Without a credential there is nothing to register, so the job succeeds without any
        // network call.
        if (credential == null) return new Success();

        try {
            return sendTokenRefresh(credential);
        } catch (Exception error) {
            // Any exception while sending, whether from the package lookup, JSON or I/O, goes to
            // RevocationCheckTask with accepted false and status 0.
            try {
                return (WorkResult) SerializedRunner.runLocked(new RevocationCheckTask(this, credential, false, 0));
            } catch (Exception ignored) {
                return ReminderScheduler.shouldRetry(0, getRunAttemptCount()) ? new Retry() : new Failure();
            }
        }
    }

    /**
     * Posts the JSON payload and returns whatever RevocationCheckTask decides under the lock. A
     * non-2xx status is passed with accepted false. For a 2xx response, accepted is true only when
     * "ok" is true and the returned account's accountBinding equals the credential's. The
     * connection is disconnected in finally on every path.
     */
    public final WorkResult sendTokenRefresh(PushCredential credential)
        throws PackageManager.NameNotFoundException,
        IOException,
        JSONException {
        JSONObject payload = new JSONObject()
            .put("action", "refresh-token")
            .put("platform", "android")
            .put("pushProvider", "fcm")
            .put("pushToken", credential.pushToken)
            .put("deviceId", credential.deviceId)
            .put("revocationToken", credential.revocationToken)
            .put("accountBinding", credential.accountBinding)
            .put(
                "appVersion",
                getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0)
                    .versionName
            );
        HttpURLConnection connection =
            (HttpURLConnection) new URL("https://app.homeboard.example/api/mobile-device.php").openConnection();
        try {
            // With redirects off, a 3xx response falls into the non-2xx branch instead of being
            // followed.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            ReminderScheduler.configureConnection(connection);
            connection.setRequestProperty("Authorization", "Bearer " + credential.sessionToken);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            byte[] body = payload.toString().getBytes(StandardCharsets.UTF_8);
            // The fixed length is the UTF-8 byte count, not the character count: "ä" counts as 2.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream output = connection.getOutputStream()) {
                output.write(body);
            }
            int statusCode = connection.getResponseCode();
            if (statusCode < 200 || statusCode >= 300) {
                return (WorkResult) SerializedRunner.runLocked(new RevocationCheckTask(
                    this,
                    credential,
                    false,
                    statusCode
                ));
            }
            JSONObject accepted = ReminderScheduler.readJsonResponse(connection, statusCode);
            JSONObject account = accepted.optJSONObject("account");
            boolean accountAccepted = accepted.optBoolean("ok", false)
                && account != null
                && credential.accountBinding.equals(account.optString("accountBinding", ""));
            return (WorkResult) SerializedRunner.runLocked(new RevocationCheckTask(this, credential, accountAccepted, statusCode));
        } finally {
            connection.disconnect();
        }
    }

}
