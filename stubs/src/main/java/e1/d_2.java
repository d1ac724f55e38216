// Stand-in for AndroidX's SavedStateRegistry: keeps the registered providers by key.
package e1;

import java.util.HashMap;
import java.util.Map;

public final class d_2 {
    public final Map<String, a_2> providers = new HashMap<>();

    public void e(String key, a_2 provider) {
        providers.put(key, provider);
    }
}
