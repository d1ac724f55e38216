// Stand-in for Capacitor's Plugin base class: bridge access, lifecycle hooks, saved call and page listeners.
package com.getcapacitor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Plugin {
    public Bridge bridge;
    private PluginCall savedCall;
    private final Map<String, List<PluginCall>> listeners = new HashMap<>();
    private final Map<String, List<JSObject>> retained = new HashMap<>();

    public void load() {
    }

    public Context getContext() {
        return bridge.activity;
    }

    public androidx.appcompat.app.AppCompatActivity getActivity() {
        return bridge.activity;
    }

    /** Sends the event to every page listener; with retain and no listener yet, it waits for the first one. */
    protected void notifyListeners(String eventName, JSObject data, boolean retain) {
        List<PluginCall> calls;
        synchronized (this) {
            calls = listeners.get(eventName);
            if (calls == null || calls.isEmpty()) {
                if (retain) retained.computeIfAbsent(eventName, key -> new ArrayList<>()).add(data);
                return;
            }
            calls = new ArrayList<>(calls);
        }
        for (PluginCall call : calls) call.resolve(data);
    }

    /**
     * Unlike Capacitor, this does not mark the call to be kept alive, and a missing event name is
     * filed under the empty string, not null.
     */
    @PluginMethod
    public void addListener(PluginCall call) {
        String eventName = call.getString("eventName", "");
        List<JSObject> waiting;
        synchronized (this) {
            listeners.computeIfAbsent(eventName, key -> new ArrayList<>()).add(call);
            waiting = retained.remove(eventName);
        }
        if (waiting != null) for (JSObject data : waiting) call.resolve(data);
    }

    @PluginMethod
    public void removeAllListeners(PluginCall call) {
        synchronized (this) {
            listeners.clear();
        }
        call.resolve();
    }

    public PluginCall getSavedCall() {
        return savedCall;
    }

    public void saveCall(PluginCall call) {
        savedCall = call;
    }

    /** Keeps the options of a call that waits for an activity result, so it can be restored. */
    public Bundle saveInstanceState() {
        if (savedCall == null) return null;
        Bundle state = new Bundle();
        state.putString("_json", savedCall.data.toString());
        return state;
    }

    public void restoreState(Bundle state) {
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void handleOnConfigurationChanged(Configuration newConfig) {
    }

    public void handleOnNewIntent(Intent intent) {
    }

    public void handleOnStart() {
    }

    public void handleOnRestart() {
    }

    public void handleOnResume() {
    }

    public void handleOnPause() {
    }

    public void handleOnStop() {
    }

    public void handleOnDestroy() {
    }
}
