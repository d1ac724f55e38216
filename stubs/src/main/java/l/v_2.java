// Stand-in for an AndroidX appcompat widget view (R8-renamed; only the members this app's copied code uses).
package l;

import android.content.Context;
import android.view.View;

public class v_2 extends View {
    public v_2(Context context) {
        super(context);
    }
}
