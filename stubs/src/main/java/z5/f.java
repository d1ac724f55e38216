// Stand-in for Apache Cordova's SystemWebViewClient (R8-renamed; only the members this app's copied code uses).
package z5;

import org.apache.cordova.engine.SystemWebViewEngine;

public class f {
    public SystemWebViewEngine a;
}
