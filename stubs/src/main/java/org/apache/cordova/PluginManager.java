// Stand-in for Cordova's PluginManager: the app has no Cordova plugins, so its map stays empty.
package org.apache.cordova;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginManager {
    public final Map<String, CordovaPlugin> pluginMap = new LinkedHashMap<>();
}
