// Stand-in for AndroidX core's OnApplyWindowInsetsListener (R8-renamed; only the members this app's copied code uses).
package g0;

import android.view.View;

public interface n_2 {
    i1_2 l(View view, i1_2 insets);
}
