// Stand-in for Apache Cordova's CordovaPlugin (only the members this app's copied code uses).
package org.apache.cordova;

public class CordovaPlugin {
    public Object getPathHandler() {
        return null;
    }
}
