// Stand-in for Google Play services' PlatformVersion (only the members this app's copied code uses).
package com.google.android.gms.common.util;

public class PlatformVersion {
    public static boolean isAtLeastO() {
        return false;
    }
}
