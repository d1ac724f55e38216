package app.offline;

import java.io.FileNotFoundException;
import java.io.SyncFailedException;

import org.json.JSONException;

/** An action run under {@link SerializedRunner#LOCK}. */
public interface ThrowingAction {
    /**
     * runLocked rethrows these checked exceptions to its own caller unchanged.
     */
    Object run() throws FileNotFoundException, SyncFailedException, JSONException;
}
