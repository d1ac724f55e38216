// Stand-in for Cordova's ConfigXmlParser: the app ships no config.xml, so it yields no preferences and no plugin entries.
package org.apache.cordova;

import android.content.Context;

import java.util.ArrayList;

public final class ConfigXmlParser {
    public final ArrayList pluginEntries = new ArrayList();
    public final CordovaPreferences prefs = new CordovaPreferences();

    public void parse(Context context) {
    }
}
