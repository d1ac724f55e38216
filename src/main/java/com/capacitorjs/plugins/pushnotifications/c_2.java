/*
 * Dispatches many unrelated callback interfaces from one object holding an integer kind and a
 * single target. a() and onComplete() switch on the kind, while every other method ignores it and
 * simply casts the target to the type that callback needs. The callbacks include SQLite
 * transactions over event and drop-count tables, an HTTP POST of a gzip-compressed JSON batch, a
 * WebView permission answer, a browser close, an IME content insert, and a push-credential read
 * from encrypted state. The caller must pair the kind and target with the method it will invoke,
 * because any mismatch fails with a ClassCastException.
 */
package com.capacitorjs.plugins.pushnotifications;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;

import androidx.emoji2.text.v_2;

import b2.s_2;

import b4.e_2;

import com.capacitorjs.plugins.browser.Browser;
import com.capacitorjs.plugins.browser.BrowserControllerActivity;
import com.capacitorjs.plugins.browser.BrowserPlugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.j_2;
import com.getcapacitor.plugin.SystemBars;
import com.getcapacitor.BridgeWebChromeClient.PermissionListener;

import fi.gallarix.app.GallaRixPlugin;
import fi.gallarix.app.PushRegistrationWorker;

import g0.g_2;
import g0.i1_2;
import g0.l0_2;
import g0.n_2;

import j2.m_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.SyncFailedException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.billing.PendingIntentHolder;
import app.billing.w_2;

import app.offline.PushCredential;
import app.offline.SecureStateReadTask;
import app.offline.SecureStateStore;
import app.offline.SerializedRunner;
import app.offline.ThrowingAction;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.WakeLockHolder;

import r2.h_2;

/**
 * Shared callback object; {@code c} selects which of the wrapped actions runs for {@code d}.
 */
public final class c_2 implements OnCompleteListener, PermissionListener, n_2, e.b_2, g1.c_2, s2.b_2, ThrowingAction, u3.d_2 {
    /**
     * Read only by a() and onComplete(), which use it to pick a branch. Kinds with no case of
     * their own fall through to the default branch.
     */
    public final int c;
    /**
     * The single target that each method casts to its own expected type.
     */
    public final Object d;

    public c_2(int kind, Object target) {
        this.c = kind;
        this.d = target;
    }

    @Override
    public Object a() {
        switch (this.c) {
            // Reads every row of log_event_dropped inside one transaction and passes the cursor to
            // h_2.x together with a fresh map, the builder prepared below, and a j_2 callback
            // tagged 6. The transaction is committed only after that call returns.
            case 12: {
                h_2 eventStore = (h_2) ((r2.c_2) this.d);
                int i = n2.a_2.e;
                w_2 builder = new w_2();
                builder.d = null;
                builder.e = new ArrayList();
                builder.f = null;
                builder.c = "";
                HashMap hashMap = new HashMap();
                SQLiteDatabase database = eventStore.a();
                database.beginTransaction();
                try {
                    n2.a_2 result = (n2.a_2) h_2.x(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new j_2(eventStore, hashMap, builder, 6));
                    database.setTransactionSuccessful();
                    return result;
                } finally {
                    database.endTransaction();
                }
            }
            case 13: {
                h_2 eventStore = (h_2) ((r2.d_2) this.d);
                // Rows older than this cutoff are expired. For example, if d.c() returns 1,000,000
                // and f.d is 600,000, rows with timestamp_ms below 400,000 are counted and
                // deleted.
                long cutoffMs = eventStore.d.c() - eventStore.f.d;
                SQLiteDatabase database = eventStore.a();
                database.beginTransaction();
                try {
                    String[] args = {String.valueOf(cutoffMs)};
                    Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args);
                    try {
                        // Each transport_name group passes its count to s with MESSAGE_TOO_OLD
                        // before the delete, so the drop record and the removal commit or roll
                        // back together.
                        while (cursor.moveToNext()) {
                            eventStore.s(cursor.getInt(0), n2.c_2.MESSAGE_TOO_OLD, cursor.getString(1));
                        }
                        cursor.close();
                        // Reuses the same args array, so the count and the delete apply exactly
                        // the same cutoff.
                        int delete = database.delete("events", "timestamp_ms < ?", args);
                        database.setTransactionSuccessful();
                        return Integer.valueOf(delete);
                    } catch (Throwable th) {
                        cursor.close();
                        throw th;
                    }
                } finally {
                    database.endTransaction();
                }
            }
            case 14: {
                h_2 eventStore = (h_2) ((q2.j_2) this.d).i;
                SQLiteDatabase database = eventStore.a();
                database.beginTransaction();
                try {
                    // Clears all drop counts and stamps last_metrics_upload_ms with the current
                    // d.c() value in one transaction. The number is concatenated into the SQL text
                    // rather than bound as a parameter.
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.d.c()).execute();
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
            default: {
                // Default kind: iterates the events returned by k for a g_2(10) argument and
                // passes each to w on uploader.e with 1 and false.
                w_2 uploader = (w_2) this.d;
                for (k2.j_2 event : (Iterable<k2.j_2>) ((h_2) ((r2.d_2) uploader.d)).k(new g_2(10))) {
                    ((v_2) uploader.e).w(event, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public void onComplete(Task task) {
        switch (this.c) {
            case 0:
                // Kind 0 forwards the finished task to the plugin's static handler.
                PushNotificationsPlugin.c((PushNotificationsPlugin) this.d, task);
                return;
            case 8:
                WakeLockHolder.completeWakefulIntent((Intent) this.d);
                return;
            case 9:
                ((PendingIntentHolder) this.d).pending.setResult(null);
                return;
            case 10:
                ((ScheduledFuture) this.d).cancel(false);
                return;
            default:
                // Every kind other than 0, 8, 9 and 10 treats the target as a PluginCall.
                GallaRixPlugin.resolveFirebaseToken((PluginCall) this.d, task);
                return;
        }
    }

    /**
     * Posts the gzip-compressed JSON batch and reads the response.
     */
    public i2.b_2 c(v_2 request) throws IOException {
        // The target must be the transport backend, which supplies the read timeout and the
        // encoder configuration.
        i2.c_2 backend = (i2.c_2) this.d;
        URL url = (URL) request.d;
        String requestTag = a6.b_2.p("CctTransportBackend");
        if (Log.isLoggable(requestTag, 4)) {
            Log.i(requestTag, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.g);
        connection.setDoOutput(true);
        // Redirects are not followed automatically; a 301, 302 or 307 is returned to the caller
        // with its Location instead.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.f_2;
        // The API key header is sent only when the request carries a key.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Closing the GZIP stream writes the gzip trailer, and the body must be complete before
        // getResponseCode is called below.
        try (OutputStream outputStream = connection.getOutputStream();
             OutputStream stream = new GZIPOutputStream(outputStream)) {
            o1.h_2 encoderHolder = backend.a;
            j2.i batch = (j2.i) request.e;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
            b4.d_2 config = (b4.d_2) encoderHolder.c;
            e_2 encoder = new e_2(writer, config.a, config.b, config.c, config.d);
            encoder.f(batch);
            encoder.h();
            encoder.b.flush();
        } catch (ConnectException | UnknownHostException ex) {
            a6.b_2.j("CctTransportBackend", "Couldn't open connection, returning with 500", ex);
            return new i2.b_2(500, null, 0L);
        } catch (z3.b_2 | IOException ex) {
            a6.b_2.j("CctTransportBackend", "Couldn't encode request, returning with 400", ex);
            return new i2.b_2(400, null, 0L);
        }
        int responseCode = connection.getResponseCode();
        String statusTag = a6.b_2.p("CctTransportBackend");
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        a6.b_2.h("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        a6.b_2.h("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        // Any other status short of 200 returns its code with no URL and zero wait; for example, a
        // 404 yields (404, null, 0). Only a 200 reads the body.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return new i2.b_2(responseCode, null, 0L);
            }
            try (InputStream inputStream = connection.getInputStream();
                 InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                // The field a of the object parsed from the body becomes the third value of the
                // result, which is zero on every other path.
                long nextRequestWaitMillis = m_2.a(new BufferedReader(new InputStreamReader(stream))).a;
                return new i2.b_2(responseCode, null, nextRequestWaitMillis);
            }
        }
        String location = connection.getHeaderField("Location");
        return new i2.b_2(responseCode, new URL(location), 0L);
    }

    @Override
    public Object d(com.getcapacitor.g_2 call) {
        // Returns the stored target whatever call is passed.
        return this.d;
    }

    @Override
    public void onPermissionSelect(Boolean granted) {
        PermissionRequest permissionRequest = (PermissionRequest) this.d;
        if (granted.booleanValue()) {
            // Grants every resource in the request rather than a subset.
            permissionRequest.grant(permissionRequest.getResources());
        } else {
            permissionRequest.deny();
        }
    }

    @Override
    public g1.d_2 f(g1.b_2 configuration) {
        s_2 callback = configuration.c;
        g5.h_2.e("callback", callback);
        String name = configuration.b;
        // A null or empty database name is rejected before h1.i is built with the target as
        // Context and two true flags.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }
        return new h1.i((Context) this.d, name, callback, true, true);
    }

    @Override
    public void g(Object obj) {
        BrowserControllerActivity browserControllerActivity = (BrowserControllerActivity) this.d;
        e.a_2 result = (e.a_2) obj;
        Browser connection = browserControllerActivity.w;
        // compareAndSet lets only the first close notify the plugin with event 2. The activity
        // finishes even when there is no connection or no listener.
        if (connection != null && connection.f.compareAndSet(false, true)) {
            c_2 listener = connection.browserEventListener;
            if (listener != null) {
                ((BrowserPlugin) listener.d).onBrowserEvent(2);
            }
        }
        browserControllerActivity.finish();
    }

    public boolean h(o4.c_2 content, int flags, Bundle bundle) {
        l.v_2 view = (l.v_2) this.d;
        // On API 25 and later, when flag bit 1 is set, d() must succeed before the content is
        // used; if it throws, the method returns false and nothing is inserted.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((i0.g_2) content.d).d();
            } catch (Exception ex) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", ex);
                return false;
            }
            Parcelable contentInfo = (Parcelable) ((i0.g_2) content.d).a();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // Copies the caller's bundle so that adding the content-info extra does not change
                // it.
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        }
        i0.g_2 inputContent = (i0.g_2) content.d;
        // Wraps the content as ClipData, using its description and a single item built from c().
        ClipData clipData = new ClipData(inputContent.getDescription(), new ClipData.Item(inputContent.c()));
        g0.c_2 builder;
        // API 31 and later use the o1.h_2 builder, while older versions fill a g0.d_2 directly;
        // both paths set source 2, the f() value and the extras.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new o1.h_2(clipData, 2);
        } else {
            g0.d_2 compatBuilder = new g0.d_2();
            builder = compatBuilder;
            compatBuilder.d = clipData;
            compatBuilder.e = 2;
        }
        builder.i(inputContent.f());
        builder.setExtras(bundle);
        // Reports true only when l0_2.g returns null for the built payload.
        return l0_2.g(view, builder.build()) == null;
    }

    @Override
    public i1_2 l(View view, i1_2 insets) {
        return SystemBars.c((SystemBars) this.d, view, insets);
    }

    @Override
    public Object run() throws FileNotFoundException, SyncFailedException, JSONException {
        PushRegistrationWorker worker = (PushRegistrationWorker) this.d;
        SecureStateStore secureStateStore = new SecureStateStore(worker.getApplicationContext());
        JSONObject pendingToken;
        // The pending token is read while holding the store's monitor, whereas the current token
        // is read through SerializedRunner.runLocked.
        synchronized (secureStateStore) {
            pendingToken = secureStateStore.readEncrypted("pending-push-token.bin");
        }
        JSONObject currentToken = (JSONObject) SerializedRunner.runLocked(new SecureStateReadTask(secureStateStore, 0));
        JSONObject accountBinding = secureStateStore.readAccountBinding();
        // Returns null, without reading the identity, if any of the three records is missing or
        // the current token is empty.
        if (pendingToken == null || currentToken == null || accountBinding == null || currentToken.optString("token").isEmpty()) {
            return null;
        }
        JSONObject identity = secureStateStore.getOrCreateIdentity();
        String pendingTokenValue = pendingToken.optString("token");
        // The pending token must be non-empty, and the identity's deviceId must equal the
        // binding's. For example, binding "A" against identity "B" returns null.
        if (pendingTokenValue.isEmpty() || !identity.optString("deviceId").equals(accountBinding.optString("deviceId"))) {
            return null;
        }
        // The credential carries the pending token, the current token, the revocation token, a
        // hash of the owner and app user ids, and the deviceId.
        return new PushCredential(pendingTokenValue, currentToken.optString("token"), identity.optString("revocationToken"), SecureStateStore.hashUserScope(accountBinding.optString("ownerUserId"), accountBinding.optString("appUserId")), identity.optString("deviceId"));
    }
}
