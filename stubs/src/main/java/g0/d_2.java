// Stand-in for AndroidX core's ContentInfoCompat compat builder (R8-renamed; only the members this app's copied code uses).
package g0;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public class d_2 implements c_2 {
    public ClipData d;
    public int e;

    public d_2() {
    }

    @Override
    public void i(Uri linkUri) {
    }

    @Override
    public void setExtras(Bundle extras) {
    }

    @Override
    public Object build() {
        return null;
    }
}
