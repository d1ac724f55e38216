// Stand-in for AndroidX appcompat's CascadingMenuPopup (R8-renamed; only the members this app's copied code uses).
package k;

import android.os.Handler;

import java.util.ArrayList;

public class h_2 {
    public Handler h;
    public final ArrayList<g_2> j = new ArrayList<>();
}
