// Stand-in for AndroidX appcompat's MenuItemHoverListener (R8-renamed; only the members this app's copied code uses).
package l;

import android.view.MenuItem;

public interface e2 {
    void a(k.n_2 menu, k.p_2 item);

    void f(k.n_2 menu, MenuItem item);
}
