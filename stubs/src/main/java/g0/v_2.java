// Stand-in for AndroidX core's SoftwareKeyboardControllerCompat API 30 impl (R8-renamed; only the members this app's copied code uses).
package g0;

import android.view.View;

public class v_2 {
    public View d;

    public v_2(View view) {
        this.d = view;
    }
}
