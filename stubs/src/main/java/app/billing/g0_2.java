// Stand-in for Firebase Messaging's WakeLockHolder (R8-renamed; only the members this app's copied code uses).
package app.billing;

import android.content.Intent;

public class g0_2 {
    public static void b(Intent intent) {
    }
}
