// Stand-in for Capacitor's Logger.
package com.getcapacitor;

import android.util.Log;

public final class Logger {
    /**
     * Logs every time, unlike Capacitor, which skips logging when the app config turns it off.
     */
    public static void debug(String message) {
        Log.d("Capacitor", message);
    }

    public static void warn(String message) {
        Log.w("Capacitor", message);
    }

    public static void error(String message, Throwable error) {
        Log.e("Capacitor", message, error);
    }
}
