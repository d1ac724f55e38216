// Stand-in for Apache Cordova's SystemWebViewEngine (fields R8-renamed; only the members this app's copied code uses).
package org.apache.cordova.engine;

import android.webkit.WebView;

public class SystemWebViewEngine {
    public WebView a;
    public y5.h0_2 h;
}
