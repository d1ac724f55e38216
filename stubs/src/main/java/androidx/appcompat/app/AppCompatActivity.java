// Stand-in for AndroidX's AppCompatActivity: its saved-state registry and context-available listeners.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.savedstate.SavedStateRegistry;

import java.util.ArrayList;

public class AppCompatActivity extends Activity {
    public final SavedStateController savedStateRegistryController = new SavedStateController();
    public final ArrayList<h.h_2> contextListeners = new ArrayList<>();

    public final void addOnContextAvailableListener(h.h_2 listener) {
        // Only stores the listener and never calls it, whereas AndroidX also calls it once the
        // activity has a context.
        contextListeners.add(listener);
    }

    public static final class SavedStateController {
        public final SavedStateRegistry savedStateRegistry = new SavedStateRegistry();
    }
}
