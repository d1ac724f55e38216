// Stand-in for Capacitor's PluginCall: one call from the page, answered through the bridge's message handler.
package com.getcapacitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginCall {
    public final MessageHandler a;
    public final String b;
    public final String c;
    public final String d;
    public final JSObject e;

    public PluginCall(MessageHandler handler, String pluginId, String callbackId, String methodName, JSObject data) {
        this.a = handler;
        this.b = pluginId;
        this.c = callbackId;
        this.d = methodName;
        this.e = data == null ? new JSObject() : data;
    }

    public String getString(String key, String defaultValue) {
        Object value = e.opt(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public JSArray getArray(String key) {
        JSONArray value = e.optJSONArray(key);
        if (value == null) return null;
        JSArray copy = new JSArray();
        for (int index = 0; index < value.length(); index++) copy.put(value.opt(index));
        return copy;
    }

    public JSObject getObject(String key, JSObject defaultValue) {
        JSONObject value = e.optJSONObject(key);
        if (value == null) return defaultValue;
        try {
            return JSObject.fromJSONObject(value);
        } catch (JSONException error) {
            return defaultValue;
        }
    }

    public void resolve() {
        a.sendResponse(this, new JSObject(), null);
    }

    public void resolve(JSObject data) {
        a.sendResponse(this, data, null);
    }

    public void reject(String message, String code, Exception error) {
        JSObject failure = new JSObject();
        failure.put("message", message);
        if (code != null) failure.put("code", code);
        a.sendResponse(this, null, failure);
    }
}
