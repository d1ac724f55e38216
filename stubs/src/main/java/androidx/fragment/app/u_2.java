// Stand-in for AndroidX fragment's Fragment (R8-renamed; only the members this app's copied code uses).
package androidx.fragment.app;

import android.content.Intent;

public class u_2 {
    public void o(int requestCode, int resultCode, Intent data) {
    }
}
