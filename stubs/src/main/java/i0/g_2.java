// Stand-in for AndroidX core's InputContentInfoCompat impl interface (R8-renamed; only the members this app's copied code uses).
package i0;

import android.content.ClipDescription;
import android.net.Uri;

public interface g_2 {
    void d();

    Object a();

    ClipDescription getDescription();

    Uri c();

    Uri f();
}
