// Stand-in for Capacitor's Logger (static methods) and Play Billing's PendingPurchasesParams (instances).
package w2;

import android.util.Log;

public final class h_2 {
    public static void a(String message) {
        Log.d("Capacitor", message);
    }

    public static void c(String message) {
        Log.w("Capacitor", message);
    }

    public static void d(String message, Throwable error) {
        Log.e("Capacitor", message, error);
    }
}
