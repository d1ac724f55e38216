// Stand-in for an R8-merged class (AndroidX core/appcompat helper roles and a Firebase Datatransport encoder holder; only the members this app's copied code uses).
package o1;

import android.content.ClipData;
import android.view.View;

public class h_2 extends g0.d_2 {
    public Object c;

    private View view;
    private ClipData clip;
    private int source;

    public h_2(View view) {
        this.view = view;
    }

    public h_2(ClipData clip, int source) {
        this.clip = clip;
        this.source = source;
    }

    public void r(k.n_2 menu) {
    }
}
