// Stand-in for Google Play services' PlatformVersion (renamed; only the members this app's copied code uses).
package util;

public class PlayServicesUtil {
    public static boolean isAvailable() {
        return false;
    }
}
