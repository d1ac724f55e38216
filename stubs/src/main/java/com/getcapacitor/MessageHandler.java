// Stand-in for Capacitor's MessageHandler: takes the page's calls at the bridge's JavaScript interface and sends replies back.
package com.getcapacitor;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageHandler {
    public final Bridge bridge;

    public MessageHandler(Bridge bridge) {
        this.bridge = bridge;
    }

    /** The page posts {callbackId, pluginId, methodName, options}; the call runs on the bridge's plugin thread. */
    @JavascriptInterface
    public void postMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            JSONObject options = json.optJSONObject("options");
            PluginCall call = new PluginCall(this, json.optString("pluginId"), json.optString("callbackId"),
                    json.optString("methodName"), options == null ? new JSObject() : JSObject.fromJSONObject(options));
            bridge.callPluginMethod(call);
        } catch (JSONException error) {
            Logger.error("Invalid message from the page", error);
        }
    }

    public void sendResponse(PluginCall call, JSObject data, JSObject error) {
        JSObject result = new JSObject();
        result.put("callbackId", call.callbackId);
        result.put("pluginId", call.pluginId);
        result.put("methodName", call.methodName);
        result.put("success", error == null);
        if (error == null) result.put("data", data);
        else result.put("error", error);
        bridge.evalJavascript("window.Capacitor.fromNative(" + result + ")");
    }
}
