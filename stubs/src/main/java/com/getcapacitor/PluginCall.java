// Stand-in for Capacitor's PluginCall: one call from the page, answered through the bridge's message handler.
package com.getcapacitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginCall {
    public final MessageHandler msgHandler;
    public final String pluginId;
    public final String callbackId;
    public final String methodName;
    public final JSObject data;

    public PluginCall(MessageHandler handler, String pluginId, String callbackId, String methodName, JSObject data) {
        this.msgHandler = handler;
        this.pluginId = pluginId;
        this.callbackId = callbackId;
        this.methodName = methodName;
        this.data = data == null ? new JSObject() : data;
    }

    public String getString(String key, String defaultValue) {
        Object value = data.opt(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public JSArray getArray(String key) {
        JSONArray value = data.optJSONArray(key);
        if (value == null) return null;
        JSArray copy = new JSArray();
        for (int index = 0; index < value.length(); index++) copy.put(value.opt(index));
        return copy;
    }

    public JSObject getObject(String key, JSObject defaultValue) {
        JSONObject value = data.optJSONObject(key);
        if (value == null) return defaultValue;
        try {
            return JSObject.fromJSONObject(value);
        } catch (JSONException error) {
            return defaultValue;
        }
    }

    public void resolve() {
        msgHandler.sendResponse(this, new JSObject(), null);
    }

    public void resolve(JSObject data) {
        msgHandler.sendResponse(this, data, null);
    }

    /**
     * The exception argument is ignored here, while real Capacitor logs it.
     */
    public void reject(String message, String code, Exception error) {
        JSObject failure = new JSObject();
        failure.put("message", message);
        if (code != null) failure.put("code", code);
        msgHandler.sendResponse(this, null, failure);
    }
}
