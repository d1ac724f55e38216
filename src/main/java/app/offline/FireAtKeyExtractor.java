package app.offline;

import java.util.function.ToLongFunction;

import org.json.JSONObject;

/** Uses an entry's parsed {@code fireAt} time as its key; unparsable timestamps map to {@link Long#MAX_VALUE}. */
public final class FireAtKeyExtractor implements ToLongFunction<JSONObject> {
    @Override
    public long applyAsLong(JSONObject entry) {
        try {
            return ReminderScheduler.parseTimestamp(entry.optString("fireAt"));
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
    }
}
