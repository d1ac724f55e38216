// Stand-in for Play Billing's Purchase: the purchase's original JSON.
package b2;

import org.json.JSONException;
import org.json.JSONObject;

public final class n_2 {
    public final JSONObject c;

    public n_2(String originalJson) throws JSONException {
        this.c = new JSONObject(originalJson);
    }
}
