// Stand-in for AndroidX coordinatorlayout's CoordinatorLayout.LayoutParams (R8-renamed; only the members this app's copied code uses).
package t;

import android.view.ViewGroup;

public class c_2 extends ViewGroup.MarginLayoutParams {
    public c_2(int width, int height) {
        super(width, height);
    }
}
