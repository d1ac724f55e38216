// Stand-in for AndroidX's SavedStateRegistry: keeps the registered providers by key.
package androidx.savedstate;

import e1.a_2;

import java.util.HashMap;
import java.util.Map;

public final class SavedStateRegistry {
    public final Map<String, a_2> providers = new HashMap<>();

    public void registerSavedStateProvider(String key, a_2 provider) {
        providers.put(key, provider);
    }
}
