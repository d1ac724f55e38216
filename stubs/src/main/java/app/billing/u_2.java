// Stand-in for Firebase's RemoteMessage: the delivered extras and the data payload among them.
package app.billing;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class u_2 {
    public final Bundle c;

    public u_2(Bundle extras) {
        this.c = extras;
    }

    /** The data payload: every string extra but the transport's own keys. */
    public Map<String, String> a() {
        Map<String, String> data = new LinkedHashMap<>();
        for (String key : c.keySet()) {
            Object value = c.get(key);
            if (!(value instanceof String) || key.startsWith("google.") || key.startsWith("gcm.")
                    || key.equals("from") || key.equals("message_type") || key.equals("collapse_key")) continue;
            data.put(key, (String) value);
        }
        return data;
    }
}
