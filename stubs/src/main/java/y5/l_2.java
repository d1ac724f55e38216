// Stand-in for Apache Cordova's CordovaPlugin (R8-renamed; only the members this app's copied code uses).
package y5;

public class l_2 {
    public Object getPathHandler() {
        return null;
    }
}
