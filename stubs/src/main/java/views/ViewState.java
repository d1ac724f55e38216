// Stand-in for AndroidX core's ViewCompat static state (only the members this app's copied code uses).
package views;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewState {
    public static WeakHashMap<View, Object> weakMap = new WeakHashMap<>();
}
