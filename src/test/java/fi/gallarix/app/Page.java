package fi.gallarix.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import keystore.AndroidKeyStoreProvider;

/** The app as the page sees it: launches MainActivity, posts page calls and collects what the bridge sends back. */
final class Page {
    static final String PREFIX = "window.Capacitor.fromNative(";

    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    /** Every reply and event sent to the page, as JSON. */
    final List<JSONObject> sent = new ArrayList<>();
    private String lastScript;
    private int nextCallbackId;

    Page(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    static Page launch() {
        AndroidKeyStoreProvider.install();
        return new Page(Robolectric.buildActivity(MainActivity.class).setup());
    }

    WebView webView() {
        return activity.bridge.webView;
    }

    /** Posts one message as the page does and returns what was sent back for its callbackId. */
    JSONObject call(String pluginId, String methodName, JSONObject options) throws JSONException {
        String callbackId = "c" + (++nextCallbackId);
        post(new JSONObject().put("callbackId", callbackId).put("pluginId", pluginId)
                .put("methodName", methodName).put("options", options).toString());
        JSONObject reply = null;
        for (JSONObject message : sent) if (callbackId.equals(message.optString("callbackId"))) reply = message;
        return reply;
    }

    JSONObject call(String pluginId, String methodName) throws JSONException {
        return call(pluginId, methodName, new JSONObject());
    }

    void post(String message) throws JSONException {
        activity.bridge.msgHandler.postMessage(message);
        settle();
    }

    /** Runs the plugin thread, the messaging thread and the main looper until none has work left. */
    void settle() throws JSONException {
        ShadowLooper plugins = shadowOf(activity.bridge.handlerThread.getLooper());
        ShadowLooper messaging = shadowOf(FirebaseMessaging.getInstance().thread.getLooper());
        do {
            plugins.idle();
            messaging.idle();
            runMain();
        } while (!plugins.isIdle() || !messaging.isIdle());
    }

    /** Runs the main looper's due tasks one by one, keeping each script the bridge sends to the page. */
    void runMain() throws JSONException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!main.isIdle()) {
            main.runOneTask();
            String script = shadowOf(webView()).getLastEvaluatedJavascript();
            if (script != null && script != lastScript) {
                lastScript = script;
                sent.add(new JSONObject(script.substring(PREFIX.length(), script.length() - 1)));
            }
        }
    }
}
