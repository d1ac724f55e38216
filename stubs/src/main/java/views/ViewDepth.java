// Stand-in for AndroidX core's ViewCompat elevation helper (only the members this app's copied code uses).
package views;

import android.view.View;

public final class ViewDepth {
    public static float depthOf(View view) {
        return 0f;
    }
}
