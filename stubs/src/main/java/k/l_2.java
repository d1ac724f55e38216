// Stand-in for AndroidX appcompat's MenuBuilder.Callback (R8-renamed; only the members this app's copied code uses).
package k;

import android.view.MenuItem;

public interface l_2 {
    boolean o(n_2 menu, MenuItem item);

    void r(n_2 menu);
}
