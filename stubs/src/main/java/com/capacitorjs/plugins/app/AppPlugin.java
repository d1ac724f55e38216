// Stand-in for Capacitor's App plugin: tells the page when the app becomes active or inactive.
package com.capacitorjs.plugins.app;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "App")
public class AppPlugin extends Plugin {
    @Override
    public void load() {
        bridge.app.statusChangeListener = new c2.a_2(this);
    }

    public static void d(AppPlugin plugin, Boolean isActive) {
        JSObject data = new JSObject();
        data.put("isActive", isActive.booleanValue());
        plugin.notifyListeners("appStateChange", data, false);
    }
}
