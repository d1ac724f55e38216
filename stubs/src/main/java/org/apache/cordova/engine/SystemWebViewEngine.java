// Stand-in for Apache Cordova's SystemWebViewEngine (only the members this app's copied code uses).
package org.apache.cordova.engine;

import android.webkit.WebView;

import org.apache.cordova.PluginManager;

public class SystemWebViewEngine {
    public WebView webView;
    public PluginManager pluginManager;
}
