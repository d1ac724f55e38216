// Stand-in for WorkManager's Data: the input of a work request.
package p1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class j_2 {
    public final Map<String, Object> values;

    public j_2(Map<String, ?> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** The string stored under key, or null. */
    public String a(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }
}
