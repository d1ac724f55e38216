// Stand-in for AndroidX core's ContentInfoCompat builder interface (R8-renamed; only the members this app's copied code uses).
package g0;

import android.net.Uri;
import android.os.Bundle;

public interface c_2 {
    void i(Uri linkUri);

    void setExtras(Bundle extras);

    Object build();
}
