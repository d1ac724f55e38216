// Stand-in for AndroidX core's HandlerCompat API 28 helper (R8-renamed; only the members this app's copied code uses).
package a0;

import android.os.Handler;
import android.os.Looper;

public final class b_2 {
    public static Handler a(Looper looper) {
        return null;
    }
}
