// Stand-in for WorkManager's Data size check, datatransport's Logging and androidx.webkit's boundary cast.
package a6;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Map;

public final class b_2 {
    public static final int MAX_DATA_BYTES = 10 * 1024;

    /** Serializes the data and refuses it when it is larger than WorkManager accepts. */
    public static byte[] C(androidx.work.Data data) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream output = new ObjectOutputStream(bytes)) {
            output.writeInt(data.getKeyValueMap().size());
            for (Map.Entry<String, Object> entry : data.getKeyValueMap().entrySet()) {
                output.writeUTF(entry.getKey());
                output.writeObject(entry.getValue());
            }
        } catch (IOException error) {
            throw new IllegalStateException(error);
        }
        if (bytes.size() > MAX_DATA_BYTES) {
            throw new IllegalStateException("Data cannot occupy more than " + MAX_DATA_BYTES + " bytes when serialized");
        }
        return bytes.toByteArray();
    }

    public static Object g(Class<?> type, Object value) {
        return type.isInstance(value) ? value : null;
    }

    public static String p(String tag) {
        return "TRuntime." + tag;
    }

    public static void j(String tag, String message, Throwable error) {
        Log.e(p(tag), message, error);
    }

    public static void h(String tag, String format, Object argument) {
        // Logs without first checking Log.isLoggable, unlike datatransport's Logging.d, which logs
        // only when the debug level is loggable for the tag.
        Log.d(p(tag), String.format(format, argument));
    }
}
