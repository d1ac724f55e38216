// Stand-in for AndroidX's AppCompatActivity: its saved-state registry and context-available listeners.
package h;

import android.app.Activity;

import java.util.ArrayList;

public class i extends Activity {
    public final SavedStateController f = new SavedStateController();
    public final ArrayList<h_2> contextListeners = new ArrayList<>();

    public final void h(h_2 listener) {
        contextListeners.add(listener);
    }

    public static final class SavedStateController {
        public final e1.d_2 c = new e1.d_2();
    }
}
