package compat;

import android.content.pm.PackageInfo;

public final class VersionCodes {
    public static long longVersionCode(PackageInfo packageInfo) {
        return packageInfo.getLongVersionCode();
    }
}
