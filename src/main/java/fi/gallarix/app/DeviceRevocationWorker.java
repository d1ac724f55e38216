/*
 * Sends one pending device revocation and reports the outcome as a WorkResult. The pending entry
 * comes from ReminderScheduler, and its URL must pass isAllowedRevocationUrl. The device id, token
 * and account binding are sent as a JSON DELETE body. ReminderScheduler also configures the
 * connection and parses the reply, and it is told when an entry has a final answer. Any exception
 * becomes Retry.
 */
package fi.gallarix.app;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import jobs.Failure;
import jobs.Retry;
import jobs.Success;
import jobs.WorkResult;

import app.offline.ReminderScheduler;

public final class DeviceRevocationWorker extends Worker {
    public DeviceRevocationWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    public static boolean isAllowedRevocationUrl(String apiUrl) {
        try {
            URI uri = URI.create(apiUrl);
            String host = uri.getHost();
            return "https".equals(uri.getScheme())
                    && host != null
                    && (host.equals("homeapp.example") || host.endsWith(".homeapp.example"))
                    && uri.getPort() == -1
                    && "/api/mobile-device.php".equals(uri.getPath())
                    && uri.getRawQuery() == null
                    && uri.getRawFragment() == null
                    && uri.getRawUserInfo() == null;
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    @Override
    public final WorkResult doWork() {
        Context context = getApplicationContext();
        HttpURLConnection conn = null;
        try {
            JSONObject state = ReminderScheduler.readPendingRevocation(context);
            // When nothing is pending, the job succeeds without opening a connection.
            if (state == null) return new Success();

            String revocationId = state.optString("revocationId", "");
            // A missing or empty id fails permanently, before any request is made.
            if (revocationId.isEmpty()) return new Failure();

            String apiUrl = state.optString("apiUrl", "");
            if (!isAllowedRevocationUrl(apiUrl)) {
                // The proof is only ever sent to the allowed host and endpoint.
                return new Failure();
            }

            // Absent fields are sent as empty strings rather than left out of the body.
            JSONObject body = new JSONObject()
                    .put("deviceId", state.optString("deviceId", ""))
                    .put("revocationToken", state.optString("revocationToken", ""))
                    .put("accountBinding", state.optString("accountBinding", ""));

            conn = (HttpURLConnection) new URL(apiUrl).openConnection();
            conn.setRequestMethod("DELETE");
            ReminderScheduler.configureConnection(conn);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            // The stream is closed before getResponseCode, so the whole body has been written
            // first.
            try (OutputStream output = conn.getOutputStream()) {
                output.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }

            int status = conn.getResponseCode();
            JSONObject json = ReminderScheduler.readJsonResponse(conn, status);
            // Both flags must be true; a missing key counts as false.
            boolean confirmed = json.optBoolean("ok", false) && json.optBoolean("revoked", false);
            boolean invalidProof = "invalid_revocation_proof".equals(json.optString("errorCode", ""));

            // 1 = confirmed, 2 = proof rejected, 3 = retry later, 4 = permanent failure.
            int disposition;
            // Examples: 200 with ok and revoked both true gives 1, and 200 with revoked false
            // gives 3. A 403 whose errorCode is invalid_revocation_proof gives 2, while any other
            // 403 gives 3. 429 or 503 gives 3, and 404 gives 4.
            if (status >= 200 && status < 300) disposition = confirmed ? 1 : 3;
            else if (status == 403 && invalidProof) disposition = 2;
            else if (status == 204) disposition = 3;
            else disposition = (status >= 200 && status < 300) ? 1
                : (status == 403 || status == 408 || status == 409 || status == 423
                    || status == 425 || status == 429 || status >= 500) ? 3 : 4;

            // A final answer drops the entry; while other entries remain, Retry sends the next one.
            if (disposition == 2 || disposition == 1) {
                if (ReminderScheduler.storePendingRevocation(context, revocationId)) return new Retry();
                return disposition == 1 ? new Success() : new Failure();
            }
            return disposition == 3 ? new Retry() : new Failure();
        } catch (Exception error) {
            // Timeouts, I/O errors and JSON errors all end as Retry.
            return new Retry();
        } finally {
            // conn is still null on the early returns, so only an opened connection is
            // disconnected.
            if (conn != null) conn.disconnect();
        }
    }
}
