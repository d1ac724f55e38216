// Stand-in for Apache Cordova's SystemWebViewClient asset path handler (R8-renamed; only the members this app's copied code uses).
package z5;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class e_2 {
    public SystemWebViewClient a;
    public SystemWebViewEngine b;
}
