// Stand-in for AndroidX core's ViewCompat (R8-renamed; only the members this app's copied code uses).
package g0;

import android.view.View;

import java.util.WeakHashMap;

public class l0_2 {
    public static WeakHashMap<View, Object> a = new WeakHashMap<>();

    public static Object g(View view, Object content) {
        return null;
    }
}
