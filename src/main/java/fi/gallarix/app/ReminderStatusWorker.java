/*
 * Delivers one status report over HTTP from a background worker. doWork turns the worker's input
 * data into a JSON body, posts it once and maps the outcome to a success, retry or failure result.
 * Only the status code carries over from the request to that decision, and any exception becomes
 * status 0 before ReminderScheduler.shouldRetry sees it.
 */
package fi.gallarix.app;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

import jobs.Failure;
import jobs.Retry;
import jobs.Success;
import jobs.WorkResult;

import app.offline.ReminderScheduler;

/**
 * Posts one reminder status report (built by ReminderScheduler.buildStatusData) as JSON to its
 * statusUrl, which must still be an allowed one. A 2xx reply succeeds; network failures and the
 * statuses ReminderScheduler.shouldRetry names are retried, anything else fails.
 */
public final class ReminderStatusWorker extends Worker {
    public ReminderStatusWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    @Override
    public final WorkResult doWork() {
        String statusUrl = getInputData().getString("statusUrl");
        // The URL is checked before anything is built, so a URL that is not allowed ends as a
        // failure without a request and without a retry.
        if (!ReminderScheduler.isAllowedStatusUrl(statusUrl)) return new Failure();
        int status = 0;
        HttpURLConnection connection = null;
        try {
            JSONObject report = new JSONObject();
            for (Map.Entry<String, Object> entry : getInputData().getKeyValueMap().entrySet()) {
                // Every input key except the URL becomes a report field. For example, input
                // {statusUrl, a, b} posts {a, b}.
                if (!"statusUrl".equals(entry.getKey())) report.put(entry.getKey(), entry.getValue());
            }
            byte[] body = report.toString().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(statusUrl.trim()).openConnection();
            connection.setRequestMethod("POST");
            ReminderScheduler.configureConnection(connection);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            // The body length is known in advance, so fixed-length streaming sends a
            // Content-Length header instead of chunking.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream output = connection.getOutputStream()) {
                output.write(body);
            }
            status = connection.getResponseCode();
        } catch (Exception error) {
            // Any failure, whether a malformed URL, a timeout or an I/O error, becomes status 0
            // and so falls outside the 2xx success range.
            status = 0;
        } finally {
            // Disconnecting in finally releases the connection on every path, including a thrown
            // error.
            if (connection != null) connection.disconnect();
        }
        if (status >= 200 && status < 300) return new Success();
        return ReminderScheduler.shouldRetry(status, getRunAttemptCount()) ? new Retry() : new Failure();
    }
}
