// Stand-in for Cordova's CordovaPreferences.
package org.apache.cordova;

import java.util.HashMap;
import java.util.Map;

/**
 * Key names are lowercased in the default locale here, whereas Cordova lowercases them with
 * Locale.ENGLISH.
 */
public class CordovaPreferences {
    public final Map<String, String> values = new HashMap<>();

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = values.get(name.toLowerCase());
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
