// Stand-in for AndroidX core's ContentInfoCompat.Compat interface (R8-renamed; only the members this app's copied code uses).
package g0;

import android.content.ClipData;
import android.view.ContentInfo;

public interface e_2 {
    ClipData d();

    int n();

    int q();

    ContentInfo p();
}
