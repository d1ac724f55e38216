// Stand-in for Apache Cordova's SystemWebViewClient (only the members this app's copied code uses).
package org.apache.cordova.engine;

public class SystemWebViewClient {
    public SystemWebViewEngine parentEngine;
}
